// Stand-in for Minecraft's Entity: something in a level, with a position and rotation, that can change dimension.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class Entity {
	private final UUID uuid;
	private ServerLevel level;
	private Vec3 position;
	private Vec3 deltaMovement = Vec3.ZERO;
	private float yRot;
	private float xRot;

	public Entity(UUID uuid, ServerLevel level, Vec3 position) {
		this.uuid = uuid;
		this.level = level;
		this.position = position;
	}

	public UUID getUUID() {
		return this.uuid;
	}

	public ServerLevel level() {
		return this.level;
	}

	public MinecraftServer getServer() {
		return this.level.getServer();
	}

	public Vec3 position() {
		return this.position;
	}

	public Vec3 getDeltaMovement() {
		return this.deltaMovement;
	}

	public float getYRot() {
		return this.yRot;
	}

	public float getXRot() {
		return this.xRot;
	}

	/** The stand-in ticks no entity, so a portal never fires twice: there is nothing to cool down. */
	public void setPortalCooldown() {
	}

	/** Where to stand at pos: the stand-in has no terrain, so pos itself. */
	public BlockPos adjustSpawnLocation(ServerLevel level, BlockPos pos) {
		return pos;
	}

	/**
	 * Moves this entity as the transition says, unless a listener cancels its travel event.
	 * @return this entity, or null when the travel was cancelled
	 */
	public Entity changeDimension(DimensionTransition transition) {
		if (NeoForge.EVENT_BUS.post(new EntityTravelToDimensionEvent(this, transition.newLevel().dimension())).isCanceled()) {
			return null;
		}
		ResourceKey<Level> from = this.level.dimension();
		this.level = transition.newLevel();
		this.position = transition.pos();
		this.deltaMovement = transition.speed();
		this.yRot = transition.yRot();
		this.xRot = transition.xRot();
		transition.postDimensionTransition().onTransition(this);
		if (this instanceof ServerPlayer player) {
			NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player, from, this.level.dimension()));
		}
		return this;
	}
}
