// Stand-in for NeoForge's PlayerEvent: events about a player.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.event.entity.EntityEvent;

/**
 * Holds the player for player events, but getEntity stays typed as Entity, unlike NeoForge, which
 * narrows it to Player.
 */
public abstract class PlayerEvent extends EntityEvent {
	protected PlayerEvent(ServerPlayer player) {
		super(player);
	}

	/** Posted after a player has changed dimension. */
	public static class PlayerChangedDimensionEvent extends PlayerEvent {
		private final ResourceKey<Level> from;
		private final ResourceKey<Level> to;

		public PlayerChangedDimensionEvent(ServerPlayer player, ResourceKey<Level> from, ResourceKey<Level> to) {
			super(player);
			this.from = from;
			this.to = to;
		}

		public ResourceKey<Level> getFrom() {
			return this.from;
		}

		public ResourceKey<Level> getTo() {
			return this.to;
		}
	}
}
