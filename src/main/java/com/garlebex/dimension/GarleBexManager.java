package com.garlebex.dimension;

import com.garlebex.GarleBexMod;
import com.garlebex.util.PersonalSeeds;

import dev.fantasy.neoforge.FantasyService;
import dev.fantasy.neoforge.RuntimeServerLevel;
import dev.fantasy.neoforge.RuntimeWorldConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.minecraft.world.level.levelgen.feature.EndPlatformFeature;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

/**
 * Dynamic Fantasy manager that opens personal End dimensions on demand for players.
 *
 * <p>Lifecycle: created at server start ({@link #onServerStarted()}), which restores player dimensions
 * created in previous sessions from the registry.</p>
 *
 * <p>Generation: worlds created via Fantasy use the vanilla End
 * {@link net.minecraft.world.level.dimension.LevelStem}.
 * Each player has their own seed: the saved one if available, otherwise derived
 * from their UUID + the world's base seed ({@link PersonalSeeds}).</p>
 *
 * <p>Dragon fight: each dimension gets its own {@link EndDragonFight}
 * and this manager periodically persists its progress to per-player data.</p>
 */
public final class GarleBexManager {
	/** Interval between fight-state snapshots of open personal Ends. */
	private static final int FIGHT_SYNC_INTERVAL_TICKS = 40;

	private final MinecraftServer server;

	/** Currently open Fantasy dimensions (in memory). Cleared on server stop. */
	private final Map<UUID, RuntimeServerLevel> mounted = new HashMap<>();

	/** Per-owner locks to prevent creating the same UUID dimension twice. */
	private final Map<UUID, Object> locks = new HashMap<>();

	/** Stem of the vanilla End captured at server start; template for personal Ends. */
	private LevelStem endStemTemplate;

	/** Server base seed: used to derive seeds for players without a saved seed. */
	private long baseSeed = 0L;

	private boolean initialized;

	public GarleBexManager(MinecraftServer server) {
		this.server = server;
	}

	public MinecraftServer server() {
		return this.server;
	}

	/** Runtime master switch: falls back to normal End when disabled. */
	public boolean isEnabled() { return GarleBexSavedData.get(this.server).isRoutingEnabled(); }

	public void setEnabled(boolean value) {
		GarleBexSavedData.get(this.server).setRoutingEnabled(value);
		GarleBexMod.LOGGER.info("[GarleBex] Routing enabled={}", value);
	}

	public boolean isGlobalEndAllowed() {
		return GarleBexSavedData.get(this.server).isGlobalEndAllowed();
	}

	public void setGlobalEndAllowed(boolean allowed) {
		GarleBexSavedData.get(this.server).setGlobalEndAllowed(allowed);
		GarleBexMod.LOGGER.info("[GarleBex] Global End allowed={}", allowed);
	}

	// --- Persistence ---

	/**
	 * Restores the dynamic dimensions created in previous sessions as current levels.
	 */
	public void onServerStarted() {
		LevelStem stem = resolveEndStem();
		if (stem == null) {
			GarleBexMod.LOGGER.error(
					"[GarleBex] No minecraft:the_end level stem is available in this world's registries "
							+ "- personal Ends cannot be created. The vanilla End remains untouched.");
			return;
		}
		this.endStemTemplate = stem;
		this.baseSeed = seedSource();
		this.initialized = true;

		GarleBexSavedData data = GarleBexSavedData.get(this.server);
		int restored = 0;
		// Iterates over a copy because ensureOpen calls markCreated on the same saved data during
		// the loop.
		for (Map.Entry<UUID, GarleBexSavedData.Entry> e : new ArrayList<>(data.all().entrySet())) {
			if (!e.getValue().created()) {
				continue;
			}
			UUID owner = e.getKey();
			// A failure for one owner is logged and skipped, so the rest are still restored and
			// the restored count excludes it.
			try {
				// Restore the dimension to the manager and bind the dragon fight.
				ensureOpen(owner);
				restored++;
			} catch (Exception ex) {
				GarleBexMod.LOGGER.error(
						"[GarleBex] Failed restoring personal End {} for {}",
						GarleBexIdentifier.dimensionFor(owner).location(), owner, ex);
			}
		}
		GarleBexMod.LOGGER.info("[GarleBex] Restored {} personal End dimension(s)", restored);
	}

	/** Persists all fight state, then forgets the open levels and locks. */
	public void onServerStopping() {
		// Fight state is written before the maps are cleared, because the snapshot walks the
		// mounted levels.
		snapshotAllFightState(true);
		this.mounted.clear();
		this.locks.clear();
	}

	/** Periodically persists the fight state of open personal Ends. */
	public void tick() {
		if (this.initialized && !this.mounted.isEmpty()) {
			// At 40 ticks this runs about every two seconds at the normal 20 ticks per second.
			if (this.server.getTickCount() % FIGHT_SYNC_INTERVAL_TICKS != 0) {
				return;
			}
			snapshotAllFightState(false);
		}
	}

	private void snapshotAllFightState(boolean forceLog) {
		for (Map.Entry<UUID, RuntimeServerLevel> e : this.mounted.entrySet()) {
			UUID owner = e.getKey();
			RuntimeServerLevel level = e.getValue();
			EndDragonFight fight = level.getDragonFight();
			if (fight == null) {
				continue;
			}
			try {
				EndDragonFight.Data snapshot = fight.saveData();
				boolean changed = DragonFightStore.sync(this.server, owner, snapshot);
				// A dimension counts as defeated only when the dragon is killed now and was also
				// killed before.
				boolean nowDefeated = snapshot.dragonKilled() && snapshot.previouslyKilled();
				// The registry entry may be missing, e.g. after forget().
				GarleBexSavedData.Entry registryEntry = GarleBexSavedData.get(this.server).entry(owner);
				// A missing registry entry counts as not defeated. markDragonDefeated ignores
				// owners with no entry, so a forgotten owner is reported as changed on every sync
				// while the dragon stays defeated.
				boolean wasDefeated = registryEntry != null && registryEntry.dragonDefeated();
				if (nowDefeated != wasDefeated) {
					GarleBexSavedData.get(this.server).markDragonDefeated(owner, nowDefeated);
					if (nowDefeated) {
						GarleBexMod.LOGGER.info("[GarleBex] Dragon defeated in {}",
								level.dimension().location());
					}
					changed = true;
				}
				// The && binds tighter than ||, so this reads as forceLog || (changed &&
				// nowDefeated).
				if (forceLog || changed && nowDefeated) {
					GarleBexMod.LOGGER.info(
							"[GarleBex] Persisted fight state for {} (defeated={})", owner, nowDefeated);
				} else if (changed) {
					GarleBexMod.LOGGER.debug("[GarleBex] Fight state updated for {}", owner);
				}
			} catch (Exception ex) {
				GarleBexMod.LOGGER.warn("[GarleBex] Fight-state sync failed for {}", owner, ex);
			}
		}
	}

	// --- Runtime ---

	public boolean isAvailable() {
		return this.initialized && this.endStemTemplate != null;
	}

	/**
	 * Dimension currently open for a player, without opening one.
	 */
	public ServerLevel getIfOpen(UUID owner) {
		return this.mounted.get(owner);
	}

	/**
	 * Opens/registers the personal End dimension for a player if needed.
	 */
	public ServerLevel ensureOpen(UUID owner) {
		if (!isAvailable()) {
			throw new IllegalStateException("GarleBex manager is not ready (missing End template?)");
		}
		// The locks map is a plain HashMap, so lockFor is only serialized when callers are on the
		// same thread.
		synchronized (lockFor(owner)) {
			RuntimeServerLevel existing = this.mounted.get(owner);
			// A cached level is reused only when it belongs to this server and the server is still
			// running; otherwise the level is looked up or opened again.
			if (existing != null && existing.getServer() == this.server && !this.server.isStopped()) {
				return existing;
			}
			ResourceKey<Level> key = GarleBexIdentifier.dimensionFor(owner);
			ServerLevel currentlyMounted = this.server.getLevel(key);
			// A level the server already has under this key is adopted as it is, without
			// markCreated. It is given a dragon fight if it lacks one.
			if (currentlyMounted instanceof RuntimeServerLevel runtime) {
				this.mounted.put(owner, runtime);
				bindDragonFight(runtime, owner);
				return runtime;
			}
			// A saved non-zero seed has priority. A stored seed of 0 counts as absent and is
			// derived again from the base seed.
			long personalSeed = personalSeedOf(owner);
			RuntimeWorldConfig config = new RuntimeWorldConfig()
					.seed(personalSeed)
					.dimensionType(this.endStemTemplate.type())
					.generator(this::endGenerator)
					.tickTime(false);
			RuntimeServerLevel level = FantasyService.get(this.server).worlds().openPersistent(key, config);
			// The registry entry is written only after openPersistent returns, so a failed open
			// leaves no created flag behind.
			GarleBexSavedData.get(this.server).markCreated(owner, personalSeed);
			this.mounted.put(owner, level);
			bindDragonFight(level, owner);
			GarleBexMod.LOGGER.info(
					"[GarleBex] Creating/opening personal End for UUID {} as dimension {}",
					owner, key.location());
			return level;
		}
	}

	/** Per-owner lock guarding dimension creation. */
	private Object lockFor(UUID owner) {
		// Lock objects live until server stop, so there is one per owner seen this session.
		return this.locks.computeIfAbsent(owner, k -> new Object());
	}

	private long personalSeedOf(UUID owner) {
		GarleBexSavedData.Entry entry = GarleBexSavedData.get(this.server).entry(owner);
		if (entry != null && entry.seed() != 0L) {
			return entry.seed();
		}
		return PersonalSeeds.endSeed(this.baseSeed, owner);
	}

	private ChunkGenerator endGenerator() {
		return this.endStemTemplate.generator();
	}

	/** Provides a per-player dragon fight to the level if it does not exist yet. */
	private void bindDragonFight(ServerLevel level, UUID owner) {
		// An existing fight is kept, so calling this again never replaces the progress of a live
		// fight.
		if (level.getDragonFight() != null) {
			return;
		}
		try {
			EndDragonFight.Data data = DragonFightStore.initial(this.server, owner);
			// The fight uses the same seed as world generation, so a player's End and their dragon
			// fight stay consistent.
			EndDragonFight fight = new EndDragonFight(level, personalSeedOf(owner), data);
			level.setDragonFight(fight);
			GarleBexMod.LOGGER.info(
					"[GarleBex] Dragon fight bound to {} ({})", level.dimension().location(), owner);
		} catch (Exception ex) {
			GarleBexMod.LOGGER.error(
					"[GarleBex] Dragon-fight initialization failed for {}", level.dimension().location(), ex);
			// The exception is thrown again after logging, so callers such as ensureOpen and the
			// restore loop see the failure.
			throw ex;
		}
	}

	// --- Resolution helpers ---

	/** The registered {@code minecraft:the_end} level stem, or null. */
	private LevelStem resolveEndStem() {
		return this.server.registries().compositeAccess()
				.registryOrThrow(Registries.LEVEL_STEM)
				.get(LevelStem.END);
	}

	/** World seed, with 0 replaced by {@code Long.MIN_VALUE}. */
	private long seedSource() {
		long raw = this.server.getWorldData().worldGenOptions().seed();
		// A world seed of 0 is mapped to Long.MIN_VALUE before it is used for personal seeds.
		return raw == 0L ? Long.MIN_VALUE : raw;
	}

	/**
	 * Builds the transition into the player's personal End, opening it if needed.
	 * Returns null if the manager is unavailable or preparation fails.
	 */
	public DimensionTransition entranceTransition(ServerPlayer player) {
		// Every failure becomes null after logging, so portal handling never receives an exception
		// from this method.
		try {
			if (!isAvailable()) {
				GarleBexMod.LOGGER.warn("[GarleBex] Portal crossing ignored - manager unavailable");
				return null;
			}
			UUID owner = player.getUUID();
			ServerLevel level = ensureOpen(owner);
			return arrivalTransition(level, player);
		} catch (Exception ex) {
			GarleBexMod.LOGGER.error(
					"[GarleBex] Failed preparing personal End entrance for {}",
					player.getGameProfile().getName(), ex);
			return null;
		}
	}

	/**
	 * Builds the transition onto the arrival platform of an End level (the personal one, or the
	 * shared one for {@code /garlebex tp global}), facing west as the vanilla End portal does.
	 */
	public static DimensionTransition arrivalTransition(ServerLevel level, ServerPlayer player) {
		BlockPosSpawn spawn = platformAtArrival(level);
		return new DimensionTransition(
				level,
				spawn.position(),
				player.getDeltaMovement(),
				Direction.WEST.toYRot(), player.getXRot(),
				DimensionTransition.PLAY_PORTAL_SOUND.then(DimensionTransition.PLACE_PORTAL_TICKET));
	}

	/** Builds the arrival platform around the End spawn point and returns the
	 *  player's standing position on it. */
	private static BlockPosSpawn platformAtArrival(ServerLevel level) {
		Vec3 center = ServerLevel.END_SPAWN_POINT.getBottomCenter();
		// The platform is built one block below the spawn point on every entrance, so an existing
		// platform is rebuilt each time.
		EndPlatformFeature.createEndPlatform(level, BlockPos.containing(center).below(), true);
		Vec3 playerPos = center.subtract(0, 1, 0); // standing on the platform
		return new BlockPosSpawn(playerPos);
	}

	private record BlockPosSpawn(Vec3 position) {}


	/** Active dimension for this player, if already open this session. */
	public Optional<RuntimeServerLevel> mountedLevel(UUID owner) {
		return Optional.ofNullable(this.mounted.get(owner));
	}

	public Map<UUID, RuntimeServerLevel> mountedView() {
		// Returns an immutable snapshot; later mounts are not visible through it.
		return Map.copyOf(this.mounted);
	}
}
