/*
 * Runs the plug-in as a server would. enable() loads it through the stub JavaPlugin.load with a
 * fresh Server, and the helpers grant permissions, fill slots, send the quickswitch command and
 * fire click, interact and attack events. Each event helper returns the inventory as text, slot
 * number then item, so a switch shows as two slots trading places. steve keeps his permissions and
 * inventory across each new enable() in a test, while events reach only the plug-in loaded last.
 * config() points into the data folder that JavaPlugin.load makes under the temporary plugins
 * directory when plugin.yml names the plug-in QuickSwitch.
 */
package me.meldemex.quickswitch;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/**
 * The tests that hold for both versions, compiled into each plug-in module, whose VersionTest adds what
 * differs. The plug-in is loaded and driven as the console server does it.
 */
abstract class QuickSwitchTest {
	/**
	 * JUnit makes a new directory for each test, so a config written or saved in one test is never
	 * seen by another.
	 */
	@TempDir
	File plugins;
	final List<String> messages = new ArrayList<>();
	/**
	 * Replacing the stub's console print with a list lets the tests compare the exact texts steve
	 * is sent, colour codes included.
	 */
	final Player steve = new Player("Steve") {
		@Override
		public void sendMessage(String message) {
			messages.add(message);
		}
	};
	/**
	 * Replaced by each enable(); after() fires events on the latest one only.
	 */
	Server server;

	/**
	 * Nothing is switched on here: until the command is sent, clicks leave the inventory as it is.
	 */
	JavaPlugin enable() throws ReflectiveOperationException {
		server = new Server();
		return JavaPlugin.load(getClass().getClassLoader(), server, plugins);
	}

	/** Enables the plug-in, grants the permission, fills the hotbar from slot 0 and turns switching on. */
	JavaPlugin enabledWith(String permission, Material... hotbar) throws ReflectiveOperationException {
		JavaPlugin plugin = enable();
		steve.addPermission(permission);
		for (int slot = 0; slot < hotbar.length; slot++) {
			steve.getInventory().setItem(slot, new ItemStack(hotbar[slot]));
		}
		// The permission is added first because the command sent without it enables nothing.
		toggle(plugin, steve);
		return plugin;
	}

	void toggle(JavaPlugin plugin, CommandSender sender) {
		plugin.onCommand(sender, new Command("quickswitch"), "quickswitch", new String[0]);
	}

	/** Hands the event to the plug-in and returns the inventory that follows. */
	String after(Object event) throws ReflectiveOperationException {
		server.getPluginManager().callEvent(event);
		// Empty slots are left out and enchantments follow the type in brackets, as in "0:BREAD
		// [SILK_TOUCH] 1:DIAMOND_PICKAXE".
		return steve.getInventory().toString();
	}

	String left(Material block) throws ReflectiveOperationException {
		return after(new PlayerInteractEvent(steve, Action.LEFT_CLICK_BLOCK, new Block(block)));
	}

	String right(Material block) throws ReflectiveOperationException {
		return after(new PlayerInteractEvent(steve, Action.RIGHT_CLICK_BLOCK, new Block(block)));
	}

	ItemStack silk(Material type) {
		ItemStack item = new ItemStack(type);
		// Only the enchantment is added, so silk(BREAD) gives a non-tool that the silk touch
		// blocks still take.
		item.addEnchantment(Enchantment.SILK_TOUCH);
		return item;
	}

	Path config() {
		return plugins.toPath().resolve("QuickSwitch/config.yml");
	}

	void writeConfig(String yaml) throws Exception {
		Files.createDirectories(config().getParent());
		Files.writeString(config(), yaml);
	}

	@Test
	void commandTogglesSwitchingAndSaysWhich() throws Exception {
		JavaPlugin plugin = enable();
		steve.getInventory().setItem(0, new ItemStack(TORCH));
		steve.getInventory().setItem(1, new ItemStack(WOOD_PICKAXE));
		steve.addPermission("quickswitch.hotbar");
		// Before the command, stone leaves the torch in hand; after it, cobblestone brings the
		// pickaxe, and after the second command stone changes nothing.
		assertEquals("0:TORCH 1:WOOD_PICKAXE", left(STONE));
		toggle(plugin, steve);
		assertEquals("0:WOOD_PICKAXE 1:TORCH", left(COBBLESTONE));
		toggle(plugin, steve);
		assertEquals("0:WOOD_PICKAXE 1:TORCH", left(STONE));
		// With both permissions held, the next command announces the inventory mode, the third
		// message.
		steve.addPermission("quickswitch.inventory");
		toggle(plugin, steve);
		assertEquals(List.of("§6[QuickSwitch] §eQuick switch using your hotbar has been §a§lenabled.",
				"§6[QuickSwitch] §eQuick switch using your hotbar has been §c§ldisabled.",
				"§6[QuickSwitch] §eQuick switch using your inventory has been §a§lenabled."), messages);
	}

	@Test
	void withoutPermissionTheCommandEnablesNothingAndTheConsoleGetsNoReply() throws Exception {
		JavaPlugin plugin = enable();
		List<String> console = new ArrayList<>();
		// A method reference serves as the CommandSender, so any reply to the console would land
		// in this list.
		toggle(plugin, console::add);
		// steve has no permission yet, so this command turns nothing on, and adding the permission
		// afterwards does not either.
		toggle(plugin, steve);
		steve.addPermission("quickswitch.hotbar");
		steve.getInventory().setItem(1, new ItemStack(WOOD_PICKAXE));
		assertEquals("1:WOOD_PICKAXE", left(STONE));
		assertEquals(List.of(), messages);
		assertEquals(List.of(), console);
	}

	@Test
	void leftClickTakesTheBestToolOfItsKindAndRightClickOnDirtAHoe() throws Exception {
		enabledWith("quickswitch.hotbar", TORCH, GOLD_PICKAXE, DIAMOND_PICKAXE, STONE_SPADE, GOLD_SPADE, STONE_AXE, IRON_AXE, WOOD_HOE);
		assertEquals("0:DIAMOND_PICKAXE 1:GOLD_PICKAXE 2:TORCH 3:STONE_SPADE 4:GOLD_SPADE 5:STONE_AXE 6:IRON_AXE 7:WOOD_HOE",
				left(STONE));
		// Gold ranks below stone: it harvests no more than wood.
		assertEquals("0:STONE_SPADE 1:GOLD_PICKAXE 2:TORCH 3:DIAMOND_PICKAXE 4:GOLD_SPADE 5:STONE_AXE 6:IRON_AXE 7:WOOD_HOE",
				left(DIRT));
		// Each switch trades slot 0 with the chosen slot: for the log the iron axe in slot 6 beats
		// the stone axe in slot 5, and the stone spade held since dirt goes to slot 6.
		assertEquals("0:IRON_AXE 1:GOLD_PICKAXE 2:TORCH 3:DIAMOND_PICKAXE 4:GOLD_SPADE 5:STONE_AXE 6:STONE_SPADE 7:WOOD_HOE",
				left(LOG));
		assertEquals("0:WOOD_HOE 1:GOLD_PICKAXE 2:TORCH 3:DIAMOND_PICKAXE 4:GOLD_SPADE 5:STONE_AXE 6:STONE_SPADE 7:IRON_AXE",
				right(DIRT));
		assertEquals("0:STONE_SPADE 1:GOLD_PICKAXE 2:TORCH 3:DIAMOND_PICKAXE 4:GOLD_SPADE 5:STONE_AXE 6:WOOD_HOE 7:IRON_AXE",
				left(DIRT));
	}

	@Test
	void sheepTakesShearsAndAttackTheBestSword() throws Exception {
		enabledWith("quickswitch.hotbar", TORCH, WOOD_SWORD, SHEARS, STONE_SWORD);
		// A cow takes no tool, a sheep the shears in slot 2, and the attack the stone sword in
		// slot 3 over the wood one.
		assertEquals("0:TORCH 1:WOOD_SWORD 2:SHEARS 3:STONE_SWORD", after(new PlayerInteractEntityEvent(steve, new Entity(EntityType.COW))));
		assertEquals("0:SHEARS 1:WOOD_SWORD 2:TORCH 3:STONE_SWORD", after(new PlayerInteractEntityEvent(steve, new Entity(EntityType.SHEEP))));
		assertEquals("0:STONE_SWORD 1:WOOD_SWORD 2:TORCH 3:SHEARS", after(new EntityDamageByEntityEvent(steve, new Entity(EntityType.ZOMBIE))));
	}

	@Test
	@SuppressWarnings("unchecked")
	void disableSavesTheListsAndTheNextEnableReadsThem() throws Exception {
		enable().onDisable();
		Map<String, Object> config = new Yaml().load(Files.readString(config()));
		Map<String, List<String>> materials = (Map<String, List<String>>) config.get("materials");
		assertEquals(Set.of("dig", "chop", "plow", "shear", "silk", "mine"), materials.keySet());
		assertEquals(List.of("DIRT"), materials.get("plow"));
		assertEquals(List.of("LEAVES", "WEB", "WOOL"), materials.get("shear"));
		assertEquals(List.of("GLASS", "ICE", "GLOWSTONE"), materials.get("silk"));
		// After STONE moves from mine to dig, the wood spade beats the diamond pickaxe on stone
		// below.
		materials.get("mine").remove("STONE");
		materials.get("dig").add("STONE");
		String edited = new Yaml().dump(config);
		writeConfig(edited);

		JavaPlugin plugin = enabledWith("quickswitch.hotbar", TORCH, DIAMOND_PICKAXE, WOOD_SPADE);
		assertEquals("0:WOOD_SPADE 1:DIAMOND_PICKAXE 2:TORCH", left(STONE));
		plugin.onDisable();
		// Saving again gives back the same map, so lists read from the file are written out
		// unchanged.
		assertEquals(config, new Yaml().load(Files.readString(config())));
	}

	@Test
	void aSavedNameThatIsNotAMaterialIsSkipped() throws Exception {
		// 002 reads the saved lists only when they were saved by its own version or a later one.
		writeConfig("materials: {mine: [NOT_A_BLOCK, STONE]}\nconfig_version: '1.1'");
		enabledWith("quickswitch.hotbar", TORCH, WOOD_PICKAXE);
		// NOT_A_BLOCK is dropped while STONE, after it in the list, still brings the pickaxe.
		assertEquals("0:WOOD_PICKAXE 1:TORCH", left(STONE));
	}

	@Test
	void aSecondClickOnTheSameTypeDoesNothingUntilAnotherTypeIsClickedOrAnEntitySwitched() throws Exception {
		enabledWith("quickswitch.hotbar", TORCH, IRON_PICKAXE);
		assertEquals("0:IRON_PICKAXE 1:TORCH", left(STONE));
		steve.getInventory().setItem(2, new ItemStack(DIAMOND_PICKAXE));
		assertEquals("0:IRON_PICKAXE 1:TORCH 2:DIAMOND_PICKAXE", left(STONE));
		// No spade: nothing changes.
		assertEquals("0:IRON_PICKAXE 1:TORCH 2:DIAMOND_PICKAXE", left(DIRT));
		// Dirt came between, so stone now brings the diamond pickaxe from slot 2 and the iron one
		// goes there.
		assertEquals("0:DIAMOND_PICKAXE 1:TORCH 2:IRON_PICKAXE", left(STONE));
		steve.getInventory().setItem(3, new ItemStack(WOOD_SWORD));
		steve.getInventory().setItem(4, new ItemStack(SHEARS));
		// The attack swaps the wood sword into slot 0 and the diamond pickaxe to slot 3; stone
		// then swaps them back.
		after(new EntityDamageByEntityEvent(steve, new Entity(EntityType.ZOMBIE)));
		assertEquals("0:DIAMOND_PICKAXE 1:TORCH 2:IRON_PICKAXE 3:WOOD_SWORD 4:SHEARS", left(STONE));
		// The shears come to slot 0 for the sheep, and stone brings the pickaxe back from slot 4.
		after(new PlayerInteractEntityEvent(steve, new Entity(EntityType.SHEEP)));
		assertEquals("0:DIAMOND_PICKAXE 1:TORCH 2:IRON_PICKAXE 3:WOOD_SWORD 4:SHEARS", left(STONE));
	}

	@Test
	void theHotbarPermissionSeesSlotsZeroToEightAndTheInventoryPermissionAll() throws Exception {
		enabledWith("quickswitch.hotbar", TORCH);
		steve.getInventory().setItem(8, new ItemStack(WOOD_PICKAXE));
		steve.getInventory().setItem(9, new ItemStack(IRON_PICKAXE));
		steve.getInventory().setItem(35, new ItemStack(DIAMOND_PICKAXE));
		// Slots 9 and 35 are out of reach, so the wood pickaxe in slot 8 is the only one taken.
		assertEquals("0:WOOD_PICKAXE 8:TORCH 9:IRON_PICKAXE 35:DIAMOND_PICKAXE", left(STONE));
		steve.addPermission("quickswitch.inventory");
		// Cobblestone, not stone, since a second click on stone would do nothing; with the
		// inventory permission the diamond pickaxe in slot 35 wins.
		assertEquals("0:DIAMOND_PICKAXE 8:TORCH 9:IRON_PICKAXE 35:WOOD_PICKAXE", left(COBBLESTONE));
	}

	@Test
	void silkTouchBlocksTakeOnlyAnItemWithSilkTouch() throws Exception {
		enabledWith("quickswitch.hotbar", TORCH, DIAMOND_PICKAXE);
		assertEquals("0:TORCH 1:DIAMOND_PICKAXE", left(GLASS));
		assertEquals("0:TORCH 1:DIAMOND_PICKAXE", left(ICE));
		steve.getInventory().setItem(2, silk(BREAD));
		assertEquals("0:BREAD [SILK_TOUCH] 1:DIAMOND_PICKAXE 2:TORCH", left(GLASS));
		steve.getInventory().setItem(3, silk(IRON_PICKAXE));
		// Of two silk touch items the iron pickaxe is taken for ice, and the bread goes to slot 3.
		assertEquals("0:IRON_PICKAXE [SILK_TOUCH] 1:DIAMOND_PICKAXE 2:TORCH 3:BREAD [SILK_TOUCH]", left(ICE));
	}

	@Test
	void sandstoneAndHardClayTakeAPickaxeNotASpade() throws Exception {
		enabledWith("quickswitch.hotbar", TORCH, DIAMOND_SPADE, WOOD_PICKAXE);
		// The wood pickaxe wins for sandstone though a diamond spade is there, and for sand the
		// spade is taken.
		assertEquals("0:WOOD_PICKAXE 1:DIAMOND_SPADE 2:TORCH", left(SANDSTONE));
		assertEquals("0:DIAMOND_SPADE 1:WOOD_PICKAXE 2:TORCH", left(SAND));
		assertEquals("0:WOOD_PICKAXE 1:DIAMOND_SPADE 2:TORCH", left(HARD_CLAY));
	}
}
