// Stand-in for the Bukkit API, which no registry serves: only what QuickSwitch and the console server call.
package org.bukkit.entity;

public enum EntityType {
	PLAYER, SHEEP, COW, ZOMBIE, SKELETON
}
