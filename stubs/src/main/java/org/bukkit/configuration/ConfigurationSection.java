// Stand-in for the Bukkit API, which no registry serves: only what QuickSwitch and the console server call.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** A YAML mapping as SnakeYAML reads and writes it: a section is a nested map. Keys are plain, not paths. */
public class ConfigurationSection {
	private final Map<String, Object> values;

	public ConfigurationSection(Map<String, Object> values) {
		this.values = values;
	}

	@SuppressWarnings("unchecked")
	public ConfigurationSection getConfigurationSection(String key) {
		return values.get(key) instanceof Map ? new ConfigurationSection((Map<String, Object>) values.get(key)) : null;
	}

	public ConfigurationSection createSection(String key) {
		Map<String, Object> section = new LinkedHashMap<>();
		values.put(key, section);
		return new ConfigurationSection(section);
	}

	public void set(String key, Object value) {
		values.put(key, value);
	}

	public boolean contains(String key) {
		return values.containsKey(key);
	}

	/** A scalar's text, so that 1.1 reads as "1.1". */
	public String getString(String key) {
		return values.get(key) == null ? null : values.get(key).toString();
	}

	public List<String> getStringList(String key) {
		List<String> list = new ArrayList<>();
		if (values.get(key) instanceof List<?> items) {
			for (Object item : items) {
				list.add(String.valueOf(item));
			}
		}
		return list;
	}
}
