/* Stand-in for the Bukkit API, not the real thing: a plugin the server has loaded. */
package org.bukkit.plugin;

public interface Plugin {
}
