// Stand-in for Minecraft's MinecraftServer: a world folder and seed, its levels and registries; a run starts, ticks and stops it.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.levelgen.WorldOptions;
import net.minecraft.world.level.storage.WorldData;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
	private final Path worldPath;
	private final WorldData worldData;
	private final RegistryAccess registries = new RegistryAccess();
	private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
	private final Commands commands = new Commands();
	private int tickCount;
	private boolean stopped;

	/** A server on the world folder with the overworld and the End. */
	public MinecraftServer(Path worldPath, long seed) {
		this.worldPath = worldPath;
		this.worldData = new WorldData(new WorldOptions(seed));
		LevelStem end = new LevelStem(new DimensionType(), new ChunkGenerator());
		this.registries.register(Registries.LEVEL_STEM, LevelStem.END, end);
		this.levels.put(Level.OVERWORLD, new ServerLevel(this, Level.OVERWORLD,
				new LevelStem(new DimensionType(), new ChunkGenerator()), seed));
		this.levels.put(Level.END, new ServerLevel(this, Level.END, end, seed));
	}

	/** Loads the mods (once a process), registers the commands and says the server has started. */
	public void start() {
		ModLoader.loadMods();
		NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(this.commands.getDispatcher()));
		NeoForge.EVENT_BUS.post(new ServerStartedEvent(this));
	}

	/**
	 * Only ServerTickEvent.Post is posted here; NeoForge's server also posts ServerTickEvent.Pre
	 * before each tick.
	 */
	public void tick() {
		this.tickCount++;
		NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
	}

	/** Says the server is stopping, then saves every level's data. */
	public void stop() {
		NeoForge.EVENT_BUS.post(new ServerStoppingEvent(this));
		for (ServerLevel level : this.levels.values()) {
			level.getDataStorage().save();
		}
		this.stopped = true;
	}

	public Path getWorldPath() {
		return this.worldPath;
	}

	public WorldData getWorldData() {
		return this.worldData;
	}

	public RegistryAccess registries() {
		return this.registries;
	}

	public ServerLevel getLevel(ResourceKey<Level> key) {
		return this.levels.get(key);
	}

	public ServerLevel overworld() {
		return this.levels.get(Level.OVERWORLD);
	}

	/** The levels by key, open to additions as NeoForge's is. */
	public Map<ResourceKey<Level>, ServerLevel> forgeGetWorldMap() {
		return this.levels;
	}

	public Commands getCommands() {
		return this.commands;
	}

	public int getTickCount() {
		return this.tickCount;
	}

	public boolean isStopped() {
		return this.stopped;
	}
}
