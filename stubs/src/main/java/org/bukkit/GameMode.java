/* Stand-in for the Bukkit API, not the real thing: a player's game mode (SURVIVAL is the one players join in). */
package org.bukkit;

public enum GameMode {
	SURVIVAL, CREATIVE, ADVENTURE
}
