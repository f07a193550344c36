// Stand-in for the Bukkit API, which no registry serves: only what QuickSwitch and the console server call.
package org.bukkit.entity;

import java.util.UUID;

public class Entity {
	private final EntityType type;
	private final UUID uniqueId = UUID.randomUUID();

	public Entity(EntityType type) {
		this.type = type;
	}

	public EntityType getType() {
		return type;
	}

	public UUID getUniqueId() {
		return uniqueId;
	}
}
