/* Stand-in for the Bukkit API, not the real thing: what holds an inventory. */
package org.bukkit.inventory;

public interface InventoryHolder {
	Inventory getInventory();
}
