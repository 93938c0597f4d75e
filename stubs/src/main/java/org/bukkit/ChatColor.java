/* Stand-in for the Bukkit API, not the real thing: chat colours, each printing as its colour code. */
package org.bukkit;

public enum ChatColor {
	RED('c'), BLUE('9'), GOLD('6'), GREEN('a'), AQUA('b'), WHITE('f');

	private final char code;

	ChatColor(char code) {
		this.code = code;
	}

	@Override
	public String toString() {
		return "\u00a7" + code;
	}
}
