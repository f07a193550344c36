// Stand-in for the Bukkit API, which no registry serves: only what QuickSwitch and the console server call.
package org.bukkit;

/**
 * The game's names of that era: the tools, and a short list of blocks and items that each name
 * rule of QuickSwitch takes some of.
 */
public enum Material {
	AIR, STONE, COBBLESTONE, IRON_ORE, OBSIDIAN, SANDSTONE, HARD_CLAY, STAINED_CLAY, NETHER_BRICK, NETHER_WARTS, MAGMA,
	BONE_BLOCK, GRASS, DIRT, SAND, GRAVEL, CLAY, SNOW, MYCEL, LOG, CHEST, PUMPKIN, LEAVES, WEB, WOOL, GLASS, ICE, GLOWSTONE,
	TORCH, BREAD, SHEARS,
	WOOD_SPADE, WOOD_PICKAXE, WOOD_AXE, WOOD_HOE, WOOD_SWORD,
	STONE_SPADE, STONE_PICKAXE, STONE_AXE, STONE_HOE, STONE_SWORD,
	IRON_SPADE, IRON_PICKAXE, IRON_AXE, IRON_HOE, IRON_SWORD,
	GOLD_SPADE, GOLD_PICKAXE, GOLD_AXE, GOLD_HOE, GOLD_SWORD,
	DIAMOND_SPADE, DIAMOND_PICKAXE, DIAMOND_AXE, DIAMOND_HOE, DIAMOND_SWORD;

	/** The material of that name, or null when there is none. */
	public static Material getMaterial(String name) {
		for (Material material : values()) {
			if (material.name().equals(name)) {
				return material;
			}
		}
		return null;
	}
}
