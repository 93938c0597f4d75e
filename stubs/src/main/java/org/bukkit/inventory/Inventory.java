/*
 * Stand-in for the Bukkit API, not the real thing: slots of item stacks. getContents() is a copy of the
 * slots holding the stacks themselves, so a stack changed through it changes here, a slot set in it does not.
 */
package org.bukkit.inventory;

import java.util.HashMap;

public class Inventory {
	/**
	 * Every material stacks to 64 here; in Bukkit the limit depends on the material, so some stack
	 * only to 16 or 1.
	 */
	private static final int MAX_STACK = 64;
	private final ItemStack[] slots;
	private final InventoryHolder holder;

	public Inventory(int size, InventoryHolder holder) {
		this.slots = new ItemStack[size];
		this.holder = holder;
	}

	public InventoryHolder getHolder() {
		return holder;
	}

	public synchronized ItemStack[] getContents() {
		return slots.clone();
	}

	public synchronized void setContents(ItemStack[] items) {
		System.arraycopy(items, 0, slots, 0, slots.length);
	}

	// fills stacks of the same kind first, then empty slots; returns what did not fit, by argument index
	public synchronized HashMap<Integer, ItemStack> addItem(ItemStack... items) {
		HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < items.length; i++) {
			int amount = items[i].getAmount();
			for (int slot = 0; slot < slots.length && amount > 0; slot++) {
				if (slots[slot] == null)
					continue;
				if (!slots[slot].isSimilar(items[i]))
					continue;
				int moved = Math.min(amount, MAX_STACK - slots[slot].getAmount());
				slots[slot].setAmount(slots[slot].getAmount() + moved);
				amount -= moved;
			}
			for (int slot = 0; slot < slots.length && amount > 0; slot++) {
				if (slots[slot] != null)
					continue;
				slots[slot] = items[i].clone();
				slots[slot].setAmount(Math.min(amount, MAX_STACK));
				amount -= slots[slot].getAmount();
			}
			if (amount > 0) {
				ItemStack rest = items[i].clone();
				rest.setAmount(amount);
				left.put(i, rest);
			}
		}
		return left;
	}

	// takes the given amount from stacks of the same kind
	public synchronized void removeItem(ItemStack item) {
		int amount = item.getAmount();
		for (int slot = 0; slot < slots.length && amount > 0; slot++) {
			if (slots[slot] == null || !slots[slot].isSimilar(item))
				continue;
			int taken = Math.min(amount, slots[slot].getAmount());
			slots[slot].setAmount(slots[slot].getAmount() - taken);
			if (slots[slot].getAmount() == 0)
				slots[slot] = null;
			amount -= taken;
		}
	}

	// whether a stack equal to the given one, amount included, is here
	public synchronized boolean contains(ItemStack item) {
		for (ItemStack stack : slots)
			if (item.equals(stack))
				return true;
		return false;
	}

	// empties every slot whose stack equals the given one, amount included
	public synchronized void remove(ItemStack item) {
		for (int slot = 0; slot < slots.length; slot++)
			if (item.equals(slots[slot]))
				slots[slot] = null;
	}
}
