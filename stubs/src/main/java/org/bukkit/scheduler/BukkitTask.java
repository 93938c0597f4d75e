/* Stand-in for the Bukkit API, not the real thing: a task handed to the scheduler. */
package org.bukkit.scheduler;

public interface BukkitTask {
	void cancel();
}
