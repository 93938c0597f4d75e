/* Stand-in for the Bukkit API, not the real thing: an item lying in the world. */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

public class Item extends Entity {
	private final ItemStack itemStack;

	public Item(Location location, ItemStack itemStack) {
		super(location);
		this.itemStack = itemStack;
	}

	public ItemStack getItemStack() {
		return itemStack;
	}

	// no ticks pass in the stand-in world: an item can be picked up, and lies, as long as it is there
	public void setPickupDelay(int ticks) {
	}

	public void setTicksLived(int ticks) {
	}

	public void remove() {
		getWorld().removeItem(this);
	}
}
