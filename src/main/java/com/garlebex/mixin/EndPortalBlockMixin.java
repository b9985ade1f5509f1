/*
 * Hooks the start of the End portal's destination lookup and, when it sets a return value,
 * replaces the vanilla destination. Inside a personal End, players go to their respawn position
 * and other entities go to the overworld's shared spawn. In the overworld, players are sent to
 * their personal End when the manager exists, is available and is enabled. In every other case the
 * vanilla destination is kept.
 */
package com.garlebex.mixin;

import com.garlebex.GarleBexMod;
import com.garlebex.dimension.GarleBexIdentifier;
import com.garlebex.dimension.GarleBexManager;
import com.garlebex.dimension.GarleBexRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.EndPortalBlock;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(EndPortalBlock.class)
public class EndPortalBlockMixin {

    @Inject(
        method = "getPortalDestination",
        at = @At("HEAD"),
        cancellable = true
    )
    private void garlebex$interceptEndPortal(
            ServerLevel level,
            Entity entity,
            BlockPos pos,
            CallbackInfoReturnable<DimensionTransition> cir
    ) {
        if (level.isClientSide()) return;

        if (GarleBexIdentifier.isPersonalDimension(level.dimension())) {
            // Escaping a personal End — send back to the overworld.
            ServerLevel overworld = level.getServer().getLevel(Level.OVERWORLD);
            // Without an overworld no value is set, so the vanilla destination stands.
            if (overworld == null) return;

            if (entity instanceof ServerPlayer player) {
                cir.setReturnValue(player.findRespawnPositionAndUseSpawnBlock(false, DimensionTransition.DO_NOTHING));
            } else {
                BlockPos spawn = overworld.getSharedSpawnPos();
                // The spawn point is adjusted for this entity before it is centred on the block's
                // bottom.
                Vec3 dest = entity.adjustSpawnLocation(overworld, spawn).getBottomCenter();
                cir.setReturnValue(new DimensionTransition(
                    overworld,
                    dest,
                    entity.getDeltaMovement(),
                    entity.getYRot(),
                    entity.getXRot(),
                    DimensionTransition.PLAY_PORTAL_SOUND.then(DimensionTransition.PLACE_PORTAL_TICKET)
                ));
            }
            // Returning here keeps a personal-End exit from reaching the entry logic below.
            return;
        }

        if (entity instanceof ServerPlayer player) {
            // Only overworld portals are redirected, so players in other dimensions keep vanilla
            // behaviour.
            if (level.dimension() != Level.OVERWORLD) return;

            GarleBexManager manager = GarleBexRegistry.manager(level.getServer());
            if (manager == null || !manager.isAvailable() || !manager.isEnabled()) return;

            DimensionTransition personal = manager.entranceTransition(player);
            // A null transition means no personal End could be provided, so the player falls
            // through to the shared End.
            if (personal != null) {
                GarleBexMod.LOGGER.info("[GarleBex] Teleporting {} to {}",
                    player.getGameProfile().getName(), personal.newLevel().dimension().location());
                cir.setReturnValue(personal);
            }
        }
    }
}
