// Stand-in for the Bukkit API, which no registry serves: only what QuickSwitch and the console server call.
package org.bukkit.command;

public interface CommandSender {
	void sendMessage(String message);
}
