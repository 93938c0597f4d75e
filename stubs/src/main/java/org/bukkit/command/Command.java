/* Stand-in for the Bukkit API, not the real thing: a command, as its executor is handed it. */
package org.bukkit.command;

public class Command {
}
