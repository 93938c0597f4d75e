/* Stand-in for the Bukkit API, not the real thing: one block of the world; a hopper keeps its inventory. */
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public class Block {
	private final Location location;
	private Material type = Material.AIR;
	private Hopper hopper;

	public Block(Location location) {
		this.location = location;
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
		hopper = type == Material.HOPPER ? new Hopper(this) : null;
	}

	/**
	 * Hands back the same hopper each call, not a new snapshot as Bukkit does.
	 */
	public BlockState getState() {
		return hopper != null ? hopper : new BlockState(this);
	}

	public Location getLocation() {
		return location;
	}
}
