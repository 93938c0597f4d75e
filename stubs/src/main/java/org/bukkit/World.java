/* Stand-in for the Bukkit API, not the real thing: a world of blocks and dropped items, with no physics. */
package org.bukkit;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
	private final String name;
	private final Server server;
	private final Map<Location, Block> blocks = new HashMap<Location, Block>();
	private final List<Item> items = new CopyOnWriteArrayList<Item>();

	public World(String name, Server server) {
		this.name = name;
		this.server = server;
	}

	public String getName() {
		return name;
	}

	public Location getSpawnLocation() {
		return new Location(this, 0, 64, 0);
	}

	public synchronized Block getBlockAt(int x, int y, int z) {
		Location location = new Location(this, x, y, z);
		Block block = blocks.get(location);
		if (block == null) {
			block = new Block(location);
			blocks.put(location, block);
		}
		return block;
	}

	/**
	 * Drops exactly at the location, where Bukkit adds a random offset.
	 */
	public Item dropItemNaturally(Location location, ItemStack item) {
		Item dropped = new Item(location, item.clone());
		items.add(dropped);
		server.print("[world] " + item + " lies at " + location);
		return dropped;
	}

	// the item dropped last of those still lying in the world
	public Item getLastDroppedItem() {
		return items.isEmpty() ? null : items.get(items.size() - 1);
	}

	public void removeItem(Item item) {
		items.remove(item);
	}
}
