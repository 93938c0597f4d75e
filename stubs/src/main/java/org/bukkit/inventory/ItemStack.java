/* Stand-in for the Bukkit API, not the real thing: a stack of items of one type, data and meta. */
package org.bukkit.inventory;

import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

/**
 * Keeps a stack's type, data, amount and a copied meta.
 */
public class ItemStack implements Cloneable {
	private final Material type;
	private final short durability;
	private int amount;
	private ItemMeta meta = new ItemMeta();

	public ItemStack(Material type, int amount, short durability) {
		this.type = type;
		this.amount = amount;
		this.durability = durability;
	}

	public Material getType() {
		return type;
	}

	public short getDurability() {
		return durability;
	}

	public MaterialData getData() {
		return new MaterialData(type, (byte) durability);
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public ItemMeta getItemMeta() {
		return meta.clone();
	}

	public boolean setItemMeta(ItemMeta meta) {
		// Bukkit clears meta for null and may return false; here null throws and the result is
		// always true.
		this.meta = meta.clone();
		return true;
	}

	// the same but for the amount
	public boolean isSimilar(ItemStack other) {
		return other != null && type == other.type && durability == other.durability && meta.equals(other.meta);
	}

	@Override
	public boolean equals(Object object) {
		return object instanceof ItemStack && isSimilar((ItemStack) object) && amount == ((ItemStack) object).amount;
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, durability, amount, meta);
	}

	@Override
	public ItemStack clone() {
		ItemStack copy = new ItemStack(type, amount, durability);
		copy.meta = meta.clone();
		return copy;
	}

	@Override
	public String toString() {
		return type + ":" + durability + " x" + amount + (meta.hasDisplayName() ? " \"" + meta.getDisplayName() + "\"" : "");
	}
}
