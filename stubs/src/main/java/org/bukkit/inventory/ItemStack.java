// Stand-in for the Bukkit API, which no registry serves: only what QuickSwitch and the console server call.
package org.bukkit.inventory;

import java.util.EnumSet;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

/** One item: every stack here holds one, so stacks are equal by type and meta. */
public class ItemStack {
	private final Material type;
	private final EnumSet<Enchantment> enchantments = EnumSet.noneOf(Enchantment.class);

	public ItemStack(Material type) {
		this.type = type;
	}

	public Material getType() {
		return type;
	}

	public void addEnchantment(Enchantment enchantment) {
		enchantments.add(enchantment);
	}

	public boolean hasItemMeta() {
		return !enchantments.isEmpty();
	}

	public ItemMeta getItemMeta() {
		return new ItemMeta(enchantments.clone());
	}

	@Override
	public ItemStack clone() {
		ItemStack copy = new ItemStack(type);
		copy.enchantments.addAll(enchantments);
		return copy;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ItemStack other && other.type == type && other.enchantments.equals(enchantments);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, enchantments);
	}

	@Override
	public String toString() {
		return enchantments.isEmpty() ? type.name() : type + " " + enchantments;
	}
}
