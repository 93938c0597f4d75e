/* Stand-in for the Bukkit API, not the real thing: a player clicks a block. */
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

public class PlayerInteractEvent extends PlayerEvent {
	private final Block block;

	public PlayerInteractEvent(Player player, Block block) {
		super(player);
		this.block = block;
	}

	public Block getClickedBlock() {
		return block;
	}
}
