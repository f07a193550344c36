package me.meldemex.quickswitch;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.yaml.snakeyaml.Yaml;

/** What 002 does differently from 001; the tests both hold come from QuickSwitchTest. */
class VersionTest extends QuickSwitchTest {
	@Test
	void aClickOnABlockThatNeedsNoToolTradesAHeldToolForTheFirstItemThatIsNotATool() throws Exception {
		enabledWith("quickswitch.hotbar", DIAMOND_PICKAXE, SHEARS, BREAD, TORCH);
		assertEquals("0:BREAD 1:SHEARS 2:DIAMOND_PICKAXE 3:TORCH", right(STONE));
		assertEquals("0:DIAMOND_PICKAXE 1:SHEARS 2:BREAD 3:TORCH", left(COBBLESTONE));
		assertEquals("0:BREAD 1:SHEARS 2:DIAMOND_PICKAXE 3:TORCH", left(TORCH));
		// A hand that holds no tool keeps what it holds, here nothing.
		steve.getInventory().setItem(0, null);
		assertEquals("1:SHEARS 2:DIAMOND_PICKAXE 3:TORCH", right(STONE));
	}

	@Test
	void netherWartsNeedNoToolButMagmaAndBoneBlockAPickaxe() throws Exception {
		enabledWith("quickswitch.hotbar", TORCH, WOOD_PICKAXE);
		assertEquals("0:WOOD_PICKAXE 1:TORCH", left(MAGMA));
		assertEquals("0:TORCH 1:WOOD_PICKAXE", left(NETHER_WARTS));
		assertEquals("0:WOOD_PICKAXE 1:TORCH", left(BONE_BLOCK));
	}

	@Test
	void savedListsCountOnlyWhenSavedByThisVersionOrALaterOne() throws Exception {
		enable().onDisable();
		assertEquals("1.1", new Yaml().<Map<String, Object>>load(Files.readString(config())).get("config_version"));
		writeConfig("materials: {dig: [STONE]}\nconfig_version: '1.0'");
		enabledWith("quickswitch.hotbar", TORCH, WOOD_SPADE, WOOD_PICKAXE);
		assertEquals("0:WOOD_PICKAXE 1:WOOD_SPADE 2:TORCH", left(STONE));
		// A config with no config_version, as 001 writes it, is rebuilt from the name rules too.
		writeConfig("materials: {dig: [STONE]}");
		enabledWith("quickswitch.hotbar");
		assertEquals("0:WOOD_PICKAXE 1:WOOD_SPADE 2:TORCH", left(STONE));
	}
}
