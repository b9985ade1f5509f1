// Stand-in for Minecraft's Block: a kind of block that a level holds.
package net.minecraft.world.level.block;

public class Block {
}
