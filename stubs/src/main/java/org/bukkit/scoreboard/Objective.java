/* Stand-in for the Bukkit API, not the real thing: scores by entry name, shown under a display name in a slot. */
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.OfflinePlayer;

public class Objective {
	private final Map<String, Integer> scores = new LinkedHashMap<String, Integer>();
	private String displayName;
	private DisplaySlot displaySlot;

	Objective(String name) {
		this.displayName = name;
	}

	public Score getScore(OfflinePlayer player) {
		return new Score(this, player.getName());
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public DisplaySlot getDisplaySlot() {
		return displaySlot;
	}

	/**
	 * Here two objectives may hold one slot; Bukkit takes the slot from the other.
	 */
	public void setDisplaySlot(DisplaySlot slot) {
		displaySlot = slot;
	}

	// the entries that have been given a score, with their scores
	public synchronized Map<String, Integer> getScores() {
		return new LinkedHashMap<String, Integer>(scores);
	}

	synchronized int get(String entry) {
		Integer score = scores.get(entry);
		return score != null ? score : 0;
	}

	synchronized void set(String entry, int score) {
		scores.put(entry, score);
	}
}
