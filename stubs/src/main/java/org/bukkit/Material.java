/* Stand-in for the Bukkit API, not the real thing: the materials of blocks and items that the plugin uses. */
package org.bukkit;

public enum Material {
	AIR, WOOL, HOPPER
}
