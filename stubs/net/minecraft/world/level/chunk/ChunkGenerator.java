// Stand-in for Minecraft's ChunkGenerator: the stand-in generates no terrain.
package net.minecraft.world.level.chunk;

public class ChunkGenerator {
}
