// Stand-in for Minecraft's ServerLevel: a server's level with its seed, blocks, saved data and dragon fight.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.LevelStem;
import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
	public static final BlockPos END_SPAWN_POINT = new BlockPos(100, 50, 0);

	private final MinecraftServer server;
	private final long seed;
	private final DimensionDataStorage dataStorage;
	private final Map<BlockPos, Block> blocks = new HashMap<>();
	private EndDragonFight dragonFight;

	/** A level made from its stem; the stand-in generates no terrain from it. */
	public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, LevelStem stem, long seed) {
		super(dimension);
		this.server = server;
		this.seed = seed;
		ResourceLocation id = dimension.location();
		// Every level but the overworld, the End included, saves under
		// dimensions/<namespace>/<path>; Minecraft keeps the End in DIM1 and the Nether in DIM-1.
		Path folder = dimension == OVERWORLD ? server.getWorldPath()
				: server.getWorldPath().resolve("dimensions").resolve(id.getNamespace()).resolve(id.getPath());
		this.dataStorage = new DimensionDataStorage(folder.resolve("data"), server.registries());
	}

	public MinecraftServer getServer() {
		return this.server;
	}

	public long getSeed() {
		return this.seed;
	}

	public DimensionDataStorage getDataStorage() {
		return this.dataStorage;
	}

	public EndDragonFight getDragonFight() {
		return this.dragonFight;
	}

	public void setDragonFight(EndDragonFight dragonFight) {
		this.dragonFight = dragonFight;
	}

	/** The world spawn; the stand-in's worlds spawn at (0, 64, 0). */
	public BlockPos getSharedSpawnPos() {
		return new BlockPos(0, 64, 0);
	}

	public void setBlock(BlockPos pos, Block block) {
		this.blocks.put(pos, block);
	}

	public Block getBlock(BlockPos pos) {
		return this.blocks.getOrDefault(pos, Blocks.AIR);
	}
}
