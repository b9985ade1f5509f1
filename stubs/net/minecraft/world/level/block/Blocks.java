// Stand-in for Minecraft's Blocks: the blocks that the mod and the host place.
package net.minecraft.world.level.block;

public final class Blocks {
	public static final Block AIR = new Block();
	public static final Block OBSIDIAN = new Block();
	public static final EndPortalBlock END_PORTAL = new EndPortalBlock();

	private Blocks() {
	}
}
