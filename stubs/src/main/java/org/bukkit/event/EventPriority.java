/* Stand-in for the Bukkit API, not the real thing: the order of handlers (one plugin here, so one order). */
package org.bukkit.event;

/**
 * Only HIGHEST here; Bukkit also has LOWEST, LOW, NORMAL, HIGH and MONITOR.
 */
public enum EventPriority {
	HIGHEST
}
