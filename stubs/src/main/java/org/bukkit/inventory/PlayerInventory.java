/* Stand-in for the Bukkit API, not the real thing: a player's inventory of 36 slots. */
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {
	public PlayerInventory() {
		super(36, null);
	}
}
