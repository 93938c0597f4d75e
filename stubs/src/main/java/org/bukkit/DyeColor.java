/* Stand-in for the Bukkit API, not the real thing: dye colours with the data value of their wool. */
package org.bukkit;

public enum DyeColor {
	ORANGE((byte) 1);

	private final byte woolData;

	DyeColor(byte woolData) {
		this.woolData = woolData;
	}

	public byte getWoolData() {
		return woolData;
	}
}
