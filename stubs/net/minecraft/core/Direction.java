// Stand-in for Minecraft's Direction: the horizontal direction that the mod faces arrivals to.
package net.minecraft.core;

public enum Direction {
	WEST(90.0F);

	private final float yRot;

	Direction(float yRot) {
		this.yRot = yRot;
	}

	public float toYRot() {
		return this.yRot;
	}
}
