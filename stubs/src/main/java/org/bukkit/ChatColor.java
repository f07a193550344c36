// Stand-in for the Bukkit API, which no registry serves: only what QuickSwitch and the console server call.
package org.bukkit;

public enum ChatColor {
	GOLD, YELLOW, RED, GREEN, BOLD;

	/** The colour code, as bungeecord-chat writes it. */
	@Override
	public String toString() {
		return net.md_5.bungee.api.ChatColor.valueOf(name()).toString();
	}
}
