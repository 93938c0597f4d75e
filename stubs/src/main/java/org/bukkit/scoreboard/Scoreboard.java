/* Stand-in for the Bukkit API, not the real thing: objectives by name, in the order they were registered. */
package org.bukkit.scoreboard;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class Scoreboard {
	private final Map<String, Objective> objectives = new LinkedHashMap<String, Objective>();

	public synchronized Objective getObjective(String name) {
		return objectives.get(name);
	}

	/**
	 * criteria is ignored here; Bukkit keeps scores itself for criteria such as health.
	 */
	public synchronized Objective registerNewObjective(String name, String criteria) {
		if (objectives.containsKey(name))
			throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
		Objective objective = new Objective(name);
		objectives.put(name, objective);
		return objective;
	}

	public synchronized Collection<Objective> getObjectives() {
		return new java.util.ArrayList<Objective>(objectives.values());
	}
}
