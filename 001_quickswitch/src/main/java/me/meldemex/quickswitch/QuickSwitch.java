/*
 * Swaps the best matching tool into a player's hand when the player clicks a block, hits an entity
 * or right-clicks a sheep, but only for players who turned it on with the quickswitch command. On
 * enable, block materials are sorted into per-tool lists, either from the config's materials
 * section or by matching each material name against keyword tests. The event handlers record the
 * last click and call onAction. onAction picks a tool type and a silk-touch need, then getBestTool
 * ranks the allowed inventory slots and the winner trades places with the held item. On disable,
 * the lists are written back to the config.
 */
package me.meldemex.quickswitch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ChatColor;

import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public class QuickSwitch extends JavaPlugin implements Listener {

	public enum ToolMaterial {
		// GOLD ranks with WOOD, as a gold tool harvests no more than a wooden one.
		NOTHING(0), WOOD(1), STONE(2), IRON(3), GOLD(1), DIAMOND(5);

		private int priority;

		ToolMaterial(int priority) {
			this.priority = priority;
		}

		public int getPriority() {
			return priority;
		}

		/**
		 * Returns the first constant, in declaration order, whose lowercase name occurs in the
		 * material's name. For example, IRON_SPADE matches IRON and ranks 3, and WOOD_AXE matches
		 * WOOD and ranks 1.
		 */
		public static ToolMaterial getToolMaterial(Material m) {

			for (ToolMaterial mat : ToolMaterial.values()) {

				if (m.toString().toLowerCase().contains(mat.toString().toLowerCase())) {

					return mat;

				}

			}

			return NOTHING;

		}

	}

	public enum ToolType {

		// Substring that the material name of a matching tool contains.
		CHOPPED("_axe"), MINED("pickaxe"), DUG("spade"), SHEARED("shears"), PLOWED("hoe"), HIT("sword"), ANY("any");

		private String toolName;

		ToolType(String tool) {

			this.toolName = tool;
		}

		public String getTool() {

			return toolName;
		}

	}

	/**
	 * Block materials for each tool, filled once in onEnable; a material may sit in several lists,
	 * and getToolType's check order decides which tool wins.
	 */
	ArrayList<Material> choppable = new ArrayList<>();
	ArrayList<Material> minable = new ArrayList<>();
	ArrayList<Material> plowable = new ArrayList<>();
	ArrayList<Material> shearable = new ArrayList<>();
	ArrayList<Material> diggable = new ArrayList<>();
	ArrayList<Material> silktouch = new ArrayList<>();

	/**
	 * Per-player record of the last clicked block type and button, used by onInteract to skip
	 * repeated clicks.
	 */
	HashMap<UUID, Material> lastClicked = new HashMap<>();
	HashMap<UUID, Action> lastAction = new HashMap<>();

	/**
	 * Players who turned switching on; it is kept only in memory and not written to the config.
	 */
	ArrayList<UUID> toggled = new ArrayList<>();

	public void onEnable() {
		// When the config has no materials section, every Material constant is tested by the name
		// rules below instead.
		ConfigurationSection sec = this.getConfig().getConfigurationSection("materials");
		if (sec != null) {

			List<String> chops = sec.getStringList("chop");
			List<String> mines = sec.getStringList("mine");
			List<String> plows = sec.getStringList("plow");
			List<String> shears = sec.getStringList("shear");
			List<String> digs = sec.getStringList("dig");
			List<String> silks = sec.getStringList("silk");

			for (String s : chops) {

				// An entry that is not a Material constant is skipped.
				if (Material.getMaterial(s) != null) {
					choppable.add(Material.getMaterial(s));
				}

			}
			for (String s : mines) {

				if (Material.getMaterial(s) != null) {
					minable.add(Material.getMaterial(s));
				}

			}
			for (String s : plows) {

				if (Material.getMaterial(s) != null) {
					plowable.add(Material.getMaterial(s));
				}

			}
			for (String s : shears) {

				if (Material.getMaterial(s) != null) {
					shearable.add(Material.getMaterial(s));
				}

			}
			for (String s : digs) {

				if (Material.getMaterial(s) != null) {
					diggable.add(Material.getMaterial(s));
				}

			}
			for (String s : silks) {

				if (Material.getMaterial(s) != null) {
					silktouch.add(Material.getMaterial(s));
				}

			}
		} else {
			// A material passing several tests goes into several lists.
			for (Material m : Material.values()) {

				if (isDiggable(m)) {

					diggable.add(m);
				}
				if (isChoppable(m)) {

					choppable.add(m);
				}
				if (isPlowed(m)) {

					plowable.add(m);
				}
				if (isSheared(m)) {

					shearable.add(m);
				}
				if (isSilkTouch(m)) {

					silktouch.add(m);
				}
				if (isMinable(m)) {

					minable.add(m);
				}

			}
		}

		getServer().getPluginManager().registerEvents(this, this);
	}

	public void onDisable() {
		// createSection replaces the whole materials section, so the lists saved here are what the
		// next onEnable reads in place of the name scan.
		ConfigurationSection sec = this.getConfig().createSection("materials");
		ArrayList<String> list = new ArrayList<>();
		for (Material m : diggable) {
			list.add(m.toString());
		}
		// Each key gets a copy because the shared list is cleared right after.
		sec.set("dig", list.clone());
		list.clear();
		for (Material m : choppable) {
			list.add(m.toString());
		}
		sec.set("chop", list.clone());
		list.clear();
		for (Material m : plowable) {
			list.add(m.toString());
		}
		sec.set("plow", list.clone());
		list.clear();
		for (Material m : shearable) {
			list.add(m.toString());
		}
		sec.set("shear", list.clone());
		list.clear();
		for (Material m : silktouch) {
			list.add(m.toString());
		}
		sec.set("silk", list.clone());
		list.clear();
		for (Material m : minable) {
			list.add(m.toString());
		}
		sec.set("mine", list.clone());
		list.clear();

		this.saveConfig();
	}

	public void onAction(Player p, Material block, Entity e, Action a) {
		ToolType type = null;
		boolean silk = false;
		// A null block comes from entityDamage and means a sword is wanted.
		if (block == null) {
			type = ToolType.HIT;

		} else {

			type = getToolType(block, a);
			silk = silktouch.contains(block);
		}
		ArrayList<ItemStack> items = new ArrayList<>();
		ItemStack replace = null;

		// The inventory permission covers slots 0 to 35, and the hotbar permission only slots 0 to
		// 8. With neither permission, nothing happens.
		if (!p.hasPermission("quickswitch.inventory")) {
			if (!p.hasPermission("quickswitch.hotbar")) {
				return;
			}
			for (int i = 0; i < 9; i++) {
				if (p.getInventory().getItem(i) != null) {
					items.add(p.getInventory().getItem(i));
				}
			}
		} else {

			for (int i = 0; i < 36; i++) {
				if (p.getInventory().getItem(i) != null) {
					items.add(p.getInventory().getItem(i));
				}
			}
		}
		// A null result means no item qualified, and the hand is left unchanged.
		replace = getBestTool(type, items, silk);

		if (replace == null) {

			return;
		} else {
			// Swaps places: the held item, copied first, goes into the winner's slot, and the
			// winner goes into the hand. If the winner is already held, its slot is the held slot,
			// so the hand ends up unchanged.
			ItemStack inHand = p.getItemInHand().clone();

			int slot = getSlot(p.getInventory(), replace);

			p.getInventory().setItem(slot, inHand);
			p.setItemInHand(replace);
			return;
		}

	}

	/**
	 * Returns the first slot whose item equals the given stack, or -1 if no slot does. When two
	 * slots hold equal stacks, the lower one is used.
	 */
	public int getSlot(Inventory in, ItemStack it) {

		for (int i = 0; i < in.getSize(); i++) {
			if (in.getItem(i) != null) {
				if (in.getItem(i).equals(it)) {
					return i;
				}
			}

		}
		return -1;
	}

	/**
	 * Keeps the qualifying item with the highest material rank. Because the comparison is strictly
	 * greater, the earliest item wins ties. Example: on stone with MINED, a STONE_PICKAXE ranked 2
	 * and then an IRON_PICKAXE ranked 3 gives the iron one, while GOLD_PICKAXE ranks only 1.
	 */
	public ItemStack getBestTool(ToolType type, ArrayList<ItemStack> items, boolean silkTouch) {
		int priority = -1;
		ItemStack best = null;

		// ANY without silk touch means no tool suits this click, so no switch is made.
		if (type == ToolType.ANY && !silkTouch) {
			return null;
		}

		for (ItemStack i : items) {
			// ANY skips the name filter, so with silk touch any enchanted item can win. Starting
			// the rank at -1 lets even a NOTHING item ranked 0 be picked.
			if (!i.getType().toString().toLowerCase().contains(type.getTool()) && type != ToolType.ANY) {
				continue;
			}
			if (silkTouch) {
				if (!i.hasItemMeta()) {
					continue;
				}
				if (!i.getItemMeta().hasEnchant(Enchantment.SILK_TOUCH)) {
					continue;
				}
			}
			ToolMaterial mat = ToolMaterial.getToolMaterial(i.getType());
			if (mat.getPriority() > priority) {
				best = i;
				priority = mat.getPriority();
			}
		}
		return best;
	}

	/**
	 * Right-clicks only look for a hoe, and left-clicks check mine, dig, shear and chop in that
	 * order. Example: ICE is in the minable list through "ice", and it is also a silk block, so a
	 * left-click asks for a silk-touch pickaxe. If no such pickaxe is held, nothing switches.
	 */
	public ToolType getToolType(Material m, Action a) {
		if (m == null) {
			return ToolType.HIT;
		}
		if (a == Action.RIGHT_CLICK_BLOCK) {
			if (plowable.contains(m)) {
				return ToolType.PLOWED;
			}
		} else if (a == Action.LEFT_CLICK_BLOCK) {
			if (minable.contains(m)) {
				return ToolType.MINED;
			} else if (diggable.contains(m)) {
				return ToolType.DUG;
			} else if (shearable.contains(m)) {
				return ToolType.SHEARED;
			} else if (choppable.contains(m)) {
				return ToolType.CHOPPED;
			}

		}

		return ToolType.ANY;
	}

	/**
	 * Like the other name tests below, this matches substrings of the lowercase constant name, so
	 * every material whose name contains a keyword is included. Tests using equals match one exact
	 * name only.
	 */
	public boolean isChoppable(Material m) {
		String name = m.toString().toLowerCase();
		if (name.contains("acacia") || name.contains("birch") || name.contains("oak") || name.contains("jungle")
				|| name.contains("log") || name.contains("fence") || name.contains("wood") || name.contains("trap_door")
				|| name.contains("banner") || (name.contains("chest") && !name.contains("ender"))
				|| name.contains("jukebox") || name.contains("mushroom") || name.contains("bookshelf")
				|| name.contains("detector") || name.contains("sign") || name.contains("note") || name.contains("cocoa")
				|| name.contains("melon") || (name.contains("wood") && name.contains("step")) || name.contains("jack")
				|| name.contains("pumpkin") || name.contains("bench")) {
			return true;
		}
		return false;
	}

	public boolean isMinable(Material m) {
		String name = m.toString().toLowerCase();
		if (name.contains("ice") || name.contains("anvil") || name.contains("redstone_block") || name.contains("brewing")
				|| name.contains("cauldron") || name.contains("iron") || name.contains("hopper") || name.contains("gold")
				|| name.contains("lapis_block") || name.contains("diamond") || name.contains("emerald")
				|| name.contains("rail") || name.contains("stone") || name.contains("coal") || name.contains("quartz")
				|| name.contains("nether") || name.contains("brick") || name.contains("cobble")
				|| name.contains("prismarine") || name.contains("dispenser") || name.contains("dropper")
				|| name.contains("enchantment") || name.contains("end") || name.contains("furnace")
				|| name.contains("hard_clay") || name.contains("mob_spawner") || name.contains("sandstone")
				|| name.contains("stained_clay") || name.contains("obsidian") || name.contains("ore")
				|| name.contains("slab") || (name.contains("step") && !name.contains("wood"))
				|| name.contains("purpur")) {
			return true;
		}
		return false;
	}

	public boolean isDiggable(Material m) {
		String name = m.toString().toLowerCase();
		// A name with "sand" counts only without "stone", so sandstone is left to the mining test.
		if (name.equals("clay") || name.equals("dirt") || name.equals("mycel") || (name.contains("sand") && !name.contains("stone"))
				|| name.contains("snow") || name.contains("grass") || name.contains("gravel")) {
			return true;
		}
		return false;
	}

	public boolean isSheared(Material m) {
		String name = m.toString().toLowerCase();
		if (name.contains("leaves") || name.equals("web") || name.equals("wool")) {
			return true;
		}
		return false;
	}

	public boolean isPlowed(Material m) {
		String name = m.toString().toLowerCase();
		return (name.contains("dirt"));
	}

	/**
	 * Blocks for which onAction demands a silk-touch enchantment on the chosen tool.
	 */
	public boolean isSilkTouch(Material m) {
		String name = m.toString().toLowerCase();

		if (name.contains("glass") || name.equals("glowstone") || name.contains("beacon") || name.contains("lamp")
				|| name.contains("lantern") || name.contains("ice")) {
			return true;
		}
		return false;
	}

	@EventHandler
	public void onInteract(PlayerInteractEvent event) {

		// Only block clicks are handled here, so getClickedBlock below has a block.
		if (event.getAction() == Action.RIGHT_CLICK_BLOCK || event.getAction() == Action.LEFT_CLICK_BLOCK) {

			if (!toggled.contains(event.getPlayer().getUniqueId())) {
				return;
			}

			// Repeated clicks of the same button on the same block type do nothing, so the tool is
			// only chosen again when the type or the button changes, or after an entity switched it.
			if (lastClicked.containsKey(event.getPlayer().getUniqueId())
					&& (lastClicked.get(event.getPlayer().getUniqueId()) == event.getClickedBlock().getType())
					&& (lastAction.get(event.getPlayer().getUniqueId()) == event.getAction())) {
				return;
			}
			// Both keys are written together, which keeps lastAction set whenever lastClicked
			// holds the player.
			lastClicked.put(event.getPlayer().getUniqueId(), event.getClickedBlock().getType());
			lastAction.put(event.getPlayer().getUniqueId(), event.getAction());
			onAction(event.getPlayer(), event.getClickedBlock().getType(), null, event.getAction());
		}
	}

	@EventHandler
	public void entityInteract(PlayerInteractEntityEvent event) {
		if (!toggled.contains(event.getPlayer().getUniqueId())) {
			return;
		}

		// A sheep right-click is treated as left-clicking LEAVES. With the name-scan lists, leaves
		// are only shearable and not silk, so this resolves to SHEARED and picks shears.
		if (event.getRightClicked().getType() == EntityType.SHEEP) {

			// Clearing the last click makes the next block click choose a tool again, even on the
			// same block type.
			lastClicked.remove(event.getPlayer().getUniqueId());
			onAction(event.getPlayer(), Material.LEAVES, null, Action.LEFT_CLICK_BLOCK);
		}
	}

	@EventHandler
	public void entityDamage(EntityDamageByEntityEvent event) {

		if (event.getDamager() instanceof Player) {

			if (!toggled.contains(event.getDamager().getUniqueId())) {
				return;
			}

			lastClicked.remove(event.getDamager().getUniqueId());
			// A null block makes onAction look for the best sword.
			onAction((Player) event.getDamager(), null, event.getEntity(), null);
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {

		if (cmd.getName().equalsIgnoreCase("quickswitch") && (sender instanceof Player)) {
			Player p = (Player) sender;
			// The message names inventory or hotbar from the player's permission at the time of
			// sending. Turning off needs no permission, but turning on needs one of the two
			// permissions and otherwise does nothing silently.
			if (toggled.contains(p.getUniqueId())) {

				p.sendMessage(ChatColor.GOLD + "[QuickSwitch] " + ChatColor.YELLOW + "Quick switch using your "
						+ (p.hasPermission("quickswitch.inventory") ? "inventory" : "hotbar") + " has been "
						+ ChatColor.RED + ChatColor.BOLD + "disabled.");
				toggled.remove(p.getUniqueId());
			} else {
				if (p.hasPermission("quickswitch.inventory") || p.hasPermission("quickswitch.hotbar")) {
					p.sendMessage(ChatColor.GOLD + "[QuickSwitch] " + ChatColor.YELLOW + "Quick switch using your "
							+ (p.hasPermission("quickswitch.inventory") ? "inventory" : "hotbar") + " has been "
							+ ChatColor.GREEN + ChatColor.BOLD + "enabled.");
					toggled.add(p.getUniqueId());

				}
			}

		}
		// Returning true in every case means the server never shows the command's usage text, even
		// to non-player senders.
		return true;
	}
}
