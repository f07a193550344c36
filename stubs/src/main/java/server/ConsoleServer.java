// Stand-in for a server that loads plug-ins, which no registry serves: it loads one plug-in jar as a
// server would and lets typed lines act for players (the lines are listed in README.md).
package server;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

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

public class ConsoleServer {
	private static final CommandSender CONSOLE = message -> System.out.println("[console] " + message);

	private final Server server = new Server();
	private final Map<String, Player> players = new HashMap<>();
	private JavaPlugin plugin;

	public static void main(String[] args) throws Exception {
		ConsoleServer console = new ConsoleServer();
		console.enable(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			System.out.println("> " + line);
			try {
				console.run(line.trim().split("\\s+"));
			} catch (Exception e) {
				System.out.println("Can't do that: " + (e.getCause() == null ? e : e.getCause()));
			}
		}
		if (console.plugin != null) {
			console.plugin.onDisable();
			System.out.println("Disabled " + console.plugin.getDescription().getName());
		}
	}

	private void enable(File jar) {
		try {
			plugin = JavaPlugin.load(new URLClassLoader(new URL[] { jar.toURI().toURL() }, getClass().getClassLoader()), server,
					new File("plugins"));
			System.out.println("Enabled " + plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion());
		} catch (Exception e) {
			System.out.println("Error occurred while enabling " + jar + "; going on without it:");
			e.printStackTrace(System.out);
		}
	}

	private void run(String[] words) throws ReflectiveOperationException {
		Player player = words[0].equals("cmd") && words[1].equals("console") ? null : players.computeIfAbsent(words[1], Player::new);
		switch (words[0]) {
		case "perm" -> player.addPermission(words[2]);
		case "give" -> {
			ItemStack item = new ItemStack(Material.valueOf(words[3]));
			if (words.length > 4 && words[4].equals("silk")) {
				item.addEnchantment(Enchantment.SILK_TOUCH);
			}
			player.getInventory().setItem(Integer.parseInt(words[2]), item);
		}
		case "cmd" -> {
			if (plugin != null && plugin.getDescription().getCommands().containsKey(words[2])) {
				// Whatever onCommand returns is dropped here, whereas Bukkit, on false, sends the
				// sender the usage text that plugin.yml gives the command, if it gives one.
				plugin.onCommand(player == null ? CONSOLE : player, new Command(words[2]), words[2],
						Arrays.copyOfRange(words, 3, words.length));
			} else {
				System.out.println("Unknown command: " + words[2]);
			}
		}
		case "click" -> act(player, new PlayerInteractEvent(player, Action.valueOf(words[2].toUpperCase() + "_CLICK_BLOCK"),
				new Block(Material.valueOf(words[3]))));
		case "interact" -> act(player, new PlayerInteractEntityEvent(player, new Entity(EntityType.valueOf(words[2]))));
		case "attack" -> act(player, new EntityDamageByEntityEvent(player, new Entity(EntityType.valueOf(words[2]))));
		default -> throw new IllegalArgumentException("unknown word " + words[0]);
		}
	}

	/** Hands the event to the plug-in's listeners, then prints what the player holds and carries. */
	private void act(Player player, Object event) throws ReflectiveOperationException {
		server.getPluginManager().callEvent(event);
		System.out.println(player.getName() + " holds " + player.getItemInHand() + "; slots " + player.getInventory());
	}
}
