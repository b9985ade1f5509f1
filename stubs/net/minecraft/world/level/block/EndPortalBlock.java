// Stand-in for Minecraft's EndPortalBlock: sends an entity that enters it into the End, or out of it.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.feature.EndPlatformFeature;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.ModLoader;

import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public class EndPortalBlock extends Block {
	/** An entity that enters the portal at pos travels to its destination. */
	public void entityInside(ServerLevel level, BlockPos pos, Entity entity) {
		DimensionTransition transition = getPortalDestination(level, entity, pos);
		if (transition != null) {
			entity.changeDimension(transition);
		}
	}

	/** From the End: a player's respawn point, else the world spawn. Elsewhere: the End's spawn platform. */
	public DimensionTransition getPortalDestination(ServerLevel level, Entity entity, BlockPos pos) {
		CallbackInfoReturnable<DimensionTransition> cir =
				ModLoader.injectHead(EndPortalBlock.class, "getPortalDestination", level, entity, pos);
		if (cir.isCancelled()) {
			return cir.getReturnValue();
		}
		if (level.dimension() == Level.END) {
			ServerLevel overworld = level.getServer().overworld();
			return entity instanceof ServerPlayer player
					? player.findRespawnPositionAndUseSpawnBlock(false, DimensionTransition.DO_NOTHING)
					: new DimensionTransition(overworld, overworld.getSharedSpawnPos().getBottomCenter(),
							entity.getDeltaMovement(), entity.getYRot(), entity.getXRot(), DimensionTransition.DO_NOTHING);
		}
		ServerLevel end = level.getServer().getLevel(Level.END);
		Vec3 spawn = ServerLevel.END_SPAWN_POINT.getBottomCenter();
		EndPlatformFeature.createEndPlatform(end, BlockPos.containing(spawn).below(), true);
		return new DimensionTransition(end, spawn.subtract(0, 1, 0), entity.getDeltaMovement(),
				Direction.WEST.toYRot(), entity.getXRot(), DimensionTransition.DO_NOTHING);
	}
}
