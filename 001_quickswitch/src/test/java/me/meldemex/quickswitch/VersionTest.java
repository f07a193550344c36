/*
 * Pins down how the 001 plug-in treats a block that needs no tool: slot 0 keeps what it holds and
 * no slot moves.
 */
package me.meldemex.quickswitch;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** What 001 does differently from 002; the tests both hold come from QuickSwitchTest. */
class VersionTest extends QuickSwitchTest {
	@Test
	void aClickOnABlockThatNeedsNoToolKeepsTheHeldItem() throws Exception {
		enabledWith("quickswitch.hotbar", WOOD_PICKAXE, BREAD, DIAMOND_PICKAXE);
		assertEquals("0:WOOD_PICKAXE 1:BREAD 2:DIAMOND_PICKAXE", right(STONE));
		assertEquals("0:WOOD_PICKAXE 1:BREAD 2:DIAMOND_PICKAXE", left(TORCH));
	}

	@Test
	void netherWartsTakeAPickaxeButMagmaAndBoneBlockNothing() throws Exception {
		enabledWith("quickswitch.hotbar", TORCH, WOOD_PICKAXE);
		assertEquals("0:TORCH 1:WOOD_PICKAXE", left(MAGMA));
		assertEquals("0:TORCH 1:WOOD_PICKAXE", left(BONE_BLOCK));
		// Slots 0 and 1 trade places here: the pickaxe comes to the hand and the torch takes the
		// slot it left.
		assertEquals("0:WOOD_PICKAXE 1:TORCH", left(NETHER_WARTS));
	}
}
