package me.meldemex.quickswitch;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

import org.bukkit.ChatColor;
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
		NOTHING(0),
		WOOD(1),
		STONE(2),
		IRON(3),
		GOLD(1),
		DIAMOND(5);

		private int priority;

		private ToolMaterial(int priority) {
			this.priority = priority;
		}

		public int getPriority() {
			return this.priority;
		}

		public static ToolMaterial getToolMaterial(Material m) {
			// The first match in declaration order wins. GOLD ranks with WOOD, as a gold tool
			// harvests no more than a wooden one, and DIAMOND ranks highest.
			for (ToolMaterial mat : values()) {
				if (m.toString().toLowerCase().contains(mat.toString().toLowerCase())) {
					return mat;
				}
			}
			return NOTHING;
		}
	}

	public enum ToolType {
		/**
		 * The underscore keeps "pickaxe" from matching the axe type.
		 */
		CHOPPED("_axe"),
		MINED("pickaxe"),
		DUG("spade"),
		SHEARED("shears"),
		PLOWED("hoe"),
		HIT("sword"),
		ANY("any");

		private String toolName;

		private ToolType(String tool) {
			this.toolName = tool;
		}

		public String getTool() {
			return this.toolName;
		}

		public static boolean isTool(Material m) {
			for (ToolType type : values()) {
				if (m.toString().toLowerCase().contains(type.getTool())) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Materials grouped by the tool they need
	 */
	ArrayList<Material> choppable = new ArrayList<Material>();
	ArrayList<Material> minable = new ArrayList<Material>();
	ArrayList<Material> plowable = new ArrayList<Material>();
	ArrayList<Material> shearable = new ArrayList<Material>();
	ArrayList<Material> diggable = new ArrayList<Material>();

	/**
	 * Materials that should be mined with silk touch
	 */
	ArrayList<Material> silktouch = new ArrayList<Material>();
	/**
	 * Last block a player clicked
	 */
	HashMap<UUID, Material> lastClicked = new HashMap<UUID, Material>();
	/**
	 * Button of that last click
	 */
	HashMap<UUID, Action> lastAction = new HashMap<UUID, Action>();

	/**
	 * List of players who have toggled quick switch
	 */
	ArrayList<UUID> toggled = new ArrayList<UUID>();

	public void onEnable() {
		ConfigurationSection sec = getConfig().getConfigurationSection("materials");
		if (sec != null && getConfig().contains("config_version") && latestVersion(getConfig().getString("config_version"), getDescription().getVersion())) {
			List<String> chops = sec.getStringList("chop");
			List<String> mines = sec.getStringList("mine");
			List<String> plows = sec.getStringList("plow");
			List<String> shears = sec.getStringList("shear");
			List<String> digs = sec.getStringList("dig");
			List<String> silks = sec.getStringList("silk");

			for (String s : chops) {
				// A name the server does not know is skipped.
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
			// Initialize possible tools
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

	public boolean latestVersion(String fromConfig, String current) {
		return this.compareVersion(fromConfig, current);

	}

	private boolean compareVersion(String fromConfig, String current) {
		String localVersion = current.replace(" ", "").replaceAll("\\.", " ");
		// Letters are stripped only from the stored version, so the plugin's own version must be
		// digits and dots, or parseInt throws.
		String externalVersion = fromConfig.replace(" ", "").replaceAll("[A-Za-z]", "").replaceAll("\\.", " ");
		String[] externalDigits = externalVersion.split(" ");
		String[] localDigits = localVersion.split(" ");
		// True when the stored version is at least the running one, and only then are the saved
		// lists used instead of rebuilding them.
		if (this.arrayToInt(localDigits) <= this.arrayToInt(externalDigits)) {
			return true;
		}
		return false;

	}

	private int arrayToInt(String[] digits) {
		int result = 0;
		double multiplier = 100;
		for (int i = 0; i < digits.length; i++) {
			result += Integer.parseInt(digits[i]) * multiplier;
			multiplier = multiplier / 10;
		}
		return result;
	}

	public void onDisable() {
		// This writes the current version next to the lists, so the next enable loads them unless
		// the plugin version has gone up.
		ConfigurationSection sec = getConfig().createSection("materials");
		getConfig().set("config_version", getDescription().getVersion());
		ArrayList<String> list = new ArrayList<String>();
		for (Material m : diggable) {
			list.add(m.toString());
		}
		// The list is cleared and reused for the next group, so each group stores a copy; storing
		// the list itself would leave every group holding the same list, emptied at the end.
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

	@SuppressWarnings("deprecation")
	public void onAction(Player p, Material block, Entity e, Action a) {
		ToolType type = null;
		boolean silk = false;
		if (block == null) {
			type = ToolType.HIT;
		} else {
			type = this.getToolType(block, a);
			silk = silktouch.contains(block);
		}

		// Initializes list that we add items from players inventory. ToolMaterial is used to
		// determine priority so the best tool is selected
		ArrayList<ItemStack> items = new ArrayList<ItemStack>();
		ItemStack replace = null;

		// The inventory permission takes precedence and scans slots 0 to 35. The hotbar permission
		// alone scans slots 0 to 8, and with neither nothing happens.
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
			for (int i = 0; i < 36; i++)
				if (p.getInventory().getItem(i) != null) {
					items.add(p.getInventory().getItem(i));
				}
		}

		replace = this.getBestTool(type, items, silk);
		// Checks to make sure an item was found, and if so does switching. When no tool is needed,
		// a held item that is not a tool is kept.
		if (replace == null || type == ToolType.ANY && !silk && !ToolType.isTool(p.getItemInHand().getType())) {
			return;
		}

		// The held item is cloned before any slot changes. The replacement's slot is located and
		// filled before the hand is set, so the two stacks trade places.
		ItemStack inHand = p.getItemInHand().clone();
		int slot = this.getSlot(p.getInventory(), replace);
		p.getInventory().setItem(slot, inHand);
		p.setItemInHand(replace);

	}

	public int getSlot(Inventory in, ItemStack it) {
		for (int i = 0; i < in.getSize(); i++) {
			// The first slot equal to the chosen stack is used. That stack came from this
			// inventory, so a slot is found.
			if (in.getItem(i) != null && in.getItem(i).equals(it)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the best tool in the players inventory
	 * 
	 * @param type
	 *            type of tool to find
	 * @param items
	 *            items in the players inventory
	 * @param silkTouch
	 *            true if the block should be silk touched
	 * @return best tool for that block
	 */
	public ItemStack getBestTool(ToolType type, ArrayList<ItemStack> items, boolean silkTouch) {
		// Starting at -1 lets a tool with no recognised material (priority 0) still be chosen.
		// Because the comparison is strict, the first of two equal tools is kept.
		int priority = -1;
		ItemStack best = null;
		// With no tool needed and no silk touch, the first item that is not a tool is picked. With
		// silk touch, any item carrying it may be picked.
		if (type == ToolType.ANY && !silkTouch) {
			return this.getNoneTool(items);
		}
		for (ItemStack i : items) {
			if (type == ToolType.ANY || i.getType().toString().toLowerCase().contains(type.getTool())) {
				if (!silkTouch || (i.hasItemMeta() && i.getItemMeta().hasEnchant(Enchantment.SILK_TOUCH))) {
					ToolMaterial mat = ToolMaterial.getToolMaterial(i.getType());
					if (mat.getPriority() > priority) {
						best = i;
						priority = mat.getPriority();
					}
				}
			}
		}
		return best;

	}

	public ItemStack getNoneTool(ArrayList<ItemStack> items) {
		for (ItemStack i : items) {
			if (i != null && !ToolType.isTool(i.getType())) {
				return i;
			}
		}
		return null;
	}

	/**
	 * Returns what tool should be in the hand
	 * 
	 * @param m
	 *            last block clicked on
	 * @param a
	 *            click action
	 * @return tool type that should be in hand
	 */
	public ToolType getToolType(Material m, Action a) {
		if (m == null) {
			return ToolType.HIT;
		}
		// Right clicks only look for a hoe, so a material in both lists, such as dirt, gets a hoe
		// on right click and a shovel on left click.
		if (a == Action.RIGHT_CLICK_BLOCK) {
			if (plowable.contains(m)) {
				return ToolType.PLOWED;
			}
		} else if (a == Action.LEFT_CLICK_BLOCK) {
			// On left click the lists are checked in this order, so a material in more than one
			// list takes the first match.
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
	 * Determines whether a material will need axe tool
	 * 
	 * @param m
	 *            material
	 * @return true if requires axe
	 */
	public boolean isChoppable(Material m) {
		String name = m.toString().toLowerCase();
		if (name.contains("acacia") || name.contains("birch") || name.contains("oak") || name.contains("jungle") || name.contains("log") || name.contains("fence")
				|| name.contains("wood") || name.contains("trap_door") || name.contains("banner") || (name.contains("chest") && !name.contains("ender")) || name.contains("jukebox")
				|| name.contains("mushroom") || name.contains("bookshelf") || name.contains("detector") || name.contains("sign") || name.contains("note") || name.contains("cocoa")
				|| name.contains("melon") || name.contains("wood") && name.contains("step") || name.contains("jack") || name.contains("pumpkin") || name.contains("bench")) {
			return true;
		}
		return false;
	}

	/**
	 * Determines whether a material will need a pick
	 * 
	 * @param m
	 *            material
	 * @return true if requires pickaxe
	 */
	public boolean isMinable(Material m) {
		String name = m.toString().toLowerCase();
		if (name.contains("ice") || name.contains("anvil") || name.contains("redstone_block") || name.contains("brewing") || name.contains("cauldron") || name.contains("iron")
				|| name.contains("hopper") || name.contains("gold") || name.contains("lapis_block") || name.contains("diamond") || name.contains("emerald") || name.contains("rail")
				|| name.contains("stone") || name.contains("coal") || name.contains("quartz") || name.contains("nether") && !name.contains("wart") || name.contains("brick")
				|| name.contains("cobble") || name.contains("prismarine") || name.contains("dispenser") || name.contains("dropper") || name.contains("enchantment") || name.contains("end")
				|| name.contains("furnace") || name.contains("hard_clay") || name.contains("mob_spawner") || name.contains("sandstone") || name.contains("stained_clay")
				|| name.contains("obsidian") || name.contains("ore") || name.contains("slab") || name.contains("step") && !name.contains("wood") || name.contains("purpur")
				|| name.contains("magma") || name.contains("bone_block")) {
			return true;
		}
		return false;
	}

	/**
	 * Determines whether a material will need a shovel
	 * 
	 * @param m
	 *            material
	 * @return true if requires spade
	 */
	public boolean isDiggable(Material m) {
		String name = m.toString().toLowerCase();
		// Clay, dirt and mycel must match exactly, and sand counts only if the name lacks "stone",
		// so sandstone is left to the pickaxe.
		if (name.equals("clay") || name.equals("dirt") || name.equals("mycel") || name.contains("sand") && !name.contains("stone") || name.contains("snow") || name.contains("grass")
				|| name.contains("gravel")) {
			return true;
		}
		return false;
	}

	/**
	 * Determines whether a material will need shears
	 * 
	 * @param m
	 *            material
	 * @return true if requires shears
	 */
	public boolean isSheared(Material m) {
		String name = m.toString().toLowerCase();
		if (name.contains("leaves") || name.equals("web") || name.equals("wool")) {
			return true;
		}
		return false;
	}

	/**
	 * Determines whether a material will need a hoe
	 * 
	 * @param m
	 *            material
	 * @return true if requires hoe
	 */
	public boolean isPlowed(Material m) {
		String name = m.toString().toLowerCase();
		if (name.contains("dirt")) {
			return true;
		}
		return false;
	}

	/**
	 * Determines whether a material can be silk touched
	 * 
	 * @param m
	 *            material
	 * @return true if requires silk touch
	 */
	public boolean isSilkTouch(Material m) {
		String name = m.toString().toLowerCase();
		if (name.contains("glass") || name.equals("glowstone") || name.contains("beacon") || name.contains("lamp") || name.contains("lantern") || name.contains("ice")) {
			return true;
		}
		return false;
	}

	@EventHandler
	public void onInteract(PlayerInteractEvent event) {
		if (event.getAction() == Action.RIGHT_CLICK_BLOCK || event.getAction() == Action.LEFT_CLICK_BLOCK) {
			if (!toggled.contains(event.getPlayer().getUniqueId()))
				return;
			// A click of the same button on the same block type as the last click does nothing, so a
			// switch happens only when the clicked type or the button changes, or after an entity
			// switched the tool.
			if (this.lastClicked.containsKey(event.getPlayer().getUniqueId()) && this.lastClicked.get(event.getPlayer().getUniqueId()) == event.getClickedBlock().getType()
					&& this.lastAction.get(event.getPlayer().getUniqueId()) == event.getAction()) {
				return;
			}
			this.lastClicked.put(event.getPlayer().getUniqueId(), event.getClickedBlock().getType());
			this.lastAction.put(event.getPlayer().getUniqueId(), event.getAction());
			this.onAction(event.getPlayer(), event.getClickedBlock().getType(), null, event.getAction());

		}
	}

	@EventHandler
	public void entityInteract(PlayerInteractEntityEvent event) {
		if (!toggled.contains(event.getPlayer().getUniqueId())) {
			return;
		}
		if (event.getRightClicked().getType() == EntityType.SHEEP) {
			// A right-clicked sheep is treated as left-clicking leaves, which picks shears as long
			// as LEAVES is in the shearable list.
			this.lastClicked.remove(event.getPlayer().getUniqueId());
			this.onAction(event.getPlayer(), Material.LEAVES, null, Action.LEFT_CLICK_BLOCK);
		}
	}

	@EventHandler
	public void entityDamage(EntityDamageByEntityEvent event) {
		if (event.getDamager() instanceof Player) {
			if (!toggled.contains(event.getDamager().getUniqueId())) {
				return;
			}
			// A null block makes the tool type HIT, so a sword is chosen.
			this.lastClicked.remove(event.getDamager().getUniqueId());
			this.onAction((Player) event.getDamager(), null, event.getEntity(), null);
		}
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String cmdLabel, String[] args) {
		if (cmd.getName().equalsIgnoreCase("quickswitch")) {
			if (sender instanceof Player) {
				Player p = (Player) sender;

				if (this.toggled.contains(p.getUniqueId())) {
					p.sendMessage(ChatColor.GOLD + "[QuickSwitch] " + ChatColor.YELLOW + "Quick switch using your " + (p.hasPermission("quickswitch.inventory") ? "inventory" : "hotbar") + " has been "
							+ ChatColor.RED + ChatColor.BOLD + "disabled.");
					this.toggled.remove(p.getUniqueId());
				} else if (p.hasPermission("quickswitch.inventory") || p.hasPermission("quickswitch.hotbar")) {
					p.sendMessage(ChatColor.GOLD + "[QuickSwitch] " + ChatColor.YELLOW + "Quick switch using your " + (p.hasPermission("quickswitch.inventory") ? "inventory" : "hotbar")
							+ " has been " + ChatColor.GREEN + ChatColor.BOLD + "enabled.");
					this.toggled.add(p.getUniqueId());
				}

			}
		}
		// This always returns true, so the server never shows command usage.
		return true;
	}
}
