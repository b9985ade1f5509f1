// Stand-in for Minecraft's DimensionType: a dimension's fixed properties (none are modelled).
package net.minecraft.world.level.dimension;

public final class DimensionType {
}
