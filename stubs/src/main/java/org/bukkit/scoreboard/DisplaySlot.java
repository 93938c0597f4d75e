/* Stand-in for the Bukkit API, not the real thing: where a player sees an objective. */
package org.bukkit.scoreboard;

public enum DisplaySlot {
	SIDEBAR, BELOW_NAME, PLAYER_LIST
}
