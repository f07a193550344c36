// Stand-in for the Bukkit API, which no registry serves: only what QuickSwitch and the console server call.
package org.bukkit.command;

public class Command {
	private final String name;

	public Command(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
