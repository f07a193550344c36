// Stand-in for the Bukkit API, which no registry serves: only what QuickSwitch and the console server call.
package org.bukkit.inventory;

import java.util.StringJoiner;

import org.bukkit.Material;

/** A player's inventory: slots 0-8 are the hotbar, 9-35 the main storage. An empty slot reads as null. */
public class Inventory {
	private final ItemStack[] items = new ItemStack[36];

	public ItemStack getItem(int slot) {
		return items[slot];
	}

	/** An AIR stack empties the slot. */
	public void setItem(int slot, ItemStack item) {
		items[slot] = item == null || item.getType() == Material.AIR ? null : item;
	}

	public int getSize() {
		return items.length;
	}

	/** Every non-empty slot, as the console prints it. */
	@Override
	public String toString() {
		StringJoiner slots = new StringJoiner(" ");
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) {
				slots.add(i + ":" + items[i]);
			}
		}
		return slots.toString();
	}
}
