// Stand-in for the Bukkit API, which no registry serves: only what QuickSwitch and the console server call.
package org.bukkit.inventory.meta;

import java.util.Set;

import org.bukkit.enchantments.Enchantment;

public class ItemMeta {
	private final Set<Enchantment> enchantments;

	public ItemMeta(Set<Enchantment> enchantments) {
		this.enchantments = enchantments;
	}

	public boolean hasEnchant(Enchantment enchantment) {
		return enchantments.contains(enchantment);
	}
}
