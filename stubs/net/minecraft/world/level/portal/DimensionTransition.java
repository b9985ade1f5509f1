// Stand-in for Minecraft's DimensionTransition: where an entity changing dimension lands, and what runs after.
package net.minecraft.world.level.portal;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public record DimensionTransition(ServerLevel newLevel, Vec3 pos, Vec3 speed, float yRot, float xRot,
		PostDimensionTransition postDimensionTransition) {
	public static final PostDimensionTransition DO_NOTHING = entity -> {
	};
	/** The stand-in plays no sound. */
	public static final PostDimensionTransition PLAY_PORTAL_SOUND = DO_NOTHING;
	/** The stand-in loads no chunks, so there is no ticket to place. */
	public static final PostDimensionTransition PLACE_PORTAL_TICKET = DO_NOTHING;

	/** A step run once the entity has arrived. */
	public interface PostDimensionTransition {
		void onTransition(Entity entity);

		default PostDimensionTransition then(PostDimensionTransition next) {
			return entity -> {
				onTransition(entity);
				next.onTransition(entity);
			};
		}
	}
}
