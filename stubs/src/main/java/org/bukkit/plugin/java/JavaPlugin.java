// Stand-in for the Bukkit API, which no registry serves: only what QuickSwitch and the console server call.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.PluginDescriptionFile;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
	private Server server;
	private PluginDescriptionFile description;
	private File dataFolder;
	private Map<String, Object> config;

	/**
	 * The server's loading step: reads plugin.yml through the loader, creates the main class it names,
	 * gives it the server, its description and the data folder plugins/name, and enables it.
	 */
	public static JavaPlugin load(ClassLoader loader, Server server, File plugins) throws ReflectiveOperationException {
		PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
		JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
		plugin.server = server;
		plugin.description = description;
		plugin.dataFolder = new File(plugins, description.getName());
		plugin.onEnable();
		return plugin;
	}

	public Server getServer() {
		return server;
	}

	public PluginDescriptionFile getDescription() {
		return description;
	}

	/** config.yml in the data folder, read on first use; empty where there is none. */
	public ConfigurationSection getConfig() {
		if (config == null) {
			Path file = configFile();
			try {
				config = Files.exists(file) ? new Yaml().load(Files.readString(file)) : null;
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			if (config == null) {
				config = new LinkedHashMap<>();
			}
		}
		return new ConfigurationSection(config);
	}

	public void saveConfig() {
		getConfig();
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		try {
			Files.createDirectories(dataFolder.toPath());
			Files.writeString(configFile(), new Yaml(options).dump(config));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private Path configFile() {
		return dataFolder.toPath().resolve("config.yml");
	}

	public void onEnable() {
	}

	public void onDisable() {
	}

	public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
		return false;
	}
}
