/* Stand-in for the Bukkit API, not the real thing: a hopper block, holding an inventory of five slots. */
package org.bukkit.block;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

public class Hopper extends BlockState implements InventoryHolder {
	private final Inventory inventory = new Inventory(5, this);

	public Hopper(Block block) {
		super(block);
	}

	public Inventory getInventory() {
		return inventory;
	}
}
