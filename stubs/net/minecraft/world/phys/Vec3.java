// Stand-in for Minecraft's Vec3: a position or motion.
package net.minecraft.world.phys;

public record Vec3(double x, double y, double z) {
	public static final Vec3 ZERO = new Vec3(0, 0, 0);

	public Vec3 subtract(double dx, double dy, double dz) {
		return new Vec3(this.x - dx, this.y - dy, this.z - dz);
	}
}
