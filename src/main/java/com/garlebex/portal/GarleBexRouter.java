package com.garlebex.portal;

import com.garlebex.GarleBexMod;
import com.garlebex.dimension.GarleBexIdentifier;
import com.garlebex.dimension.GarleBexManager;
import com.garlebex.dimension.GarleBexRegistry;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.entity.EntityTravelToDimensionEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

/**
 * Central routing for the personal-end feature.
 *
 * <h3>Entry path (overworld → End)</h3>
 * We listen to two lifecycle events:
 *
 * <ol>
 *   <li>{@link EntityTravelToDimensionEvent} — fires before the engine begins
 *       a dimension transfer.  We intercept overworld→End travel, cancel it,
 *       and redirect to the player's personal End instead.  If the global End
 *       is disabled, non-operators are blocked from entering it.</li>
 *   <li>{@link PlayerEvent.PlayerChangedDimensionEvent} — fires after the player
 *       has arrived in their own personal End from the overworld.  We send a
 *       reminder that /garlebex tp global reaches the shared End if desired.</li>
 * </ol>
 */
public final class GarleBexRouter {

    private GarleBexRouter() {}

    // -------------------------------------------------------------------------
    // Registration
    // -------------------------------------------------------------------------

    public static void register(IEventBus bus) {
        // Both listeners go on the bus passed in, so the caller must supply the bus that posts
        // these events.
        bus.addListener(GarleBexRouter::onEntityTravel);
        bus.addListener(GarleBexRouter::onPlayerChangedDimension);
    }

    // -------------------------------------------------------------------------
    // EntityTravelToDimensionEvent — primary dimension-hop gate
    // -------------------------------------------------------------------------

    /**
     * Fires whenever an entity is about to change dimension.
     * Intercepts overworld → End travel and redirects the player to their
     * personal end instead of the shared global end.
     *
     * <p>We only act when:
     * <ul>
     *   <li>The entity is a {@link ServerPlayer} coming from the overworld</li>
     *   <li>The target dimension is END (the shared end)</li>
     * </ul>
     *
     * <p>If the personal end can be created, travel is cancelled and a
     * customized teleport is issued instead.  If creation fails, the travel is
     * only cancelled when the global end is disabled and the player is not an
     * operator.
     */
    private static void onEntityTravel(EntityTravelToDimensionEvent event) {
        Entity entity = event.getEntity();
        // Non-player entities always travel normally.
        if (!(entity instanceof ServerPlayer player)) return;

        ServerLevel from = player.serverLevel();
        ResourceKey<Level> to = event.getDimension();

        // Only the overworld-to-End hop is handled; leaving a personal End goes through the portal
        // hook instead.
        if (from == null || from.dimension() != Level.OVERWORLD) return;
        if (to != Level.END) return;

        MinecraftServer server = player.getServer();
        if (server == null) return;

        GarleBexManager manager = GarleBexRegistry.manager(server);
        // When the feature is off or has no manager, vanilla travel is left untouched, even if the
        // global End is disabled.
        if (manager == null || !manager.isEnabled()) return;

        // Global end disabled → block non-operators
        // Check if this player is an operator (permission level 3 or higher)
        boolean admin = player.hasPermissions(Commands.LEVEL_ADMINS);

        DimensionTransition personal = manager.entranceTransition(player);
        // The personal End is tried first, so only a player who could not get one is blocked here.
        if (personal == null && !manager.isGlobalEndAllowed() && !admin) {
            event.setCanceled(true);
            // The cooldown stops the portal from re-firing the event on every tick while the
            // player stands in it.
            player.setPortalCooldown();
            player.displayClientMessage(
                Component.literal("§cThe global End is currently disabled."), false);
            GarleBexMod.LOGGER.info("[GarleBex] Blocked {} from entering the global End (disabled)",
                player.getGameProfile().getName());
            return;
        }

        if (personal != null) {
            // The original hop is cancelled before the manual teleport, so the player moves only
            // once.
            event.setCanceled(true);
            // A null result means the engine refused the transfer; the event is already cancelled,
            // so the player stays put.
            Entity result = player.changeDimension(personal);
            if (result != null) {
                GarleBexMod.LOGGER.info("[GarleBex] Router sent {} to {}",
                    player.getGameProfile().getName(), personal.newLevel().dimension().location());
            } else {
                GarleBexMod.LOGGER.warn("[GarleBex] Redirect teleport unexpectedly failed for {}",
                    player.getGameProfile().getName());
            }
        } else {
            // Creation failed — block vanilla travel to the shared end unless it is allowed
            // or the player is an operator.
            if (!manager.isGlobalEndAllowed() && !admin) {
                // When creation fails, operators and servers that allow the global End fall
                // through to vanilla travel.
                event.setCanceled(true);
                player.setPortalCooldown();
                player.displayClientMessage(
                    Component.literal("§cYour personal End could not be opened. Contact an administrator."),
                    false);
            }
            GarleBexMod.LOGGER.warn("[GarleBex] FALLBACK to shared End for {} (creation failed)",
                player.getGameProfile().getName());
        }
    }

    // -------------------------------------------------------------------------
    // PlayerChangedDimension — post-arrival feedback
    // -------------------------------------------------------------------------

    /**
     * After a player arrives from the overworld in their own personal end we send
     * a reminder that they can reach the shared End via {@code /garlebex tp global}.
     * We do NOT teleport here.
     */
    private static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ResourceKey<Level> from = event.getFrom();
        ResourceKey<Level> to   = event.getTo();
        // Only arrivals from the overworld count, matching the entry path; a null target is
        // ignored.
        if (from != Level.OVERWORLD || to == null) return;
        if (!GarleBexIdentifier.isPersonalDimension(to)) return;

        // Only the owner of this personal end gets the arrival message.
        sendArrivalFeedbackIfOwner(player, to);
    }

    private static void sendArrivalFeedbackIfOwner(ServerPlayer player, ResourceKey<Level> newDimension) {
        // A null owner, such as an unparsable dimension name, counts as not owned and sends no
        // message.
        Optional<UUID> ownerOpt = Optional.ofNullable(GarleBexIdentifier.ownerOf(newDimension));
        // A player redirected by the router gets this message here, after arrival.
        boolean ownsIt = ownerOpt.map(u -> u.equals(player.getUUID())).orElse(false);
        if (!ownsIt) return; // visiting another player's end; skip the welcome.

        sendArrivalFeedback(player);
    }

    private static void sendArrivalFeedback(ServerPlayer player) {
        player.displayClientMessage(
            Component.literal("§aYou have been teleported to your §fPERSONAL§a End."), false);
        player.displayClientMessage(
            Component.literal("§7If you want to visit the GLOBAL End instead, type §e/garlebex tp global"), false);
    }
}
