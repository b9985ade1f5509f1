// Stand-in for Minecraft's EndDragonFight: a fight's saved state, told when its dragon is killed (no dragon is simulated).
package net.minecraft.world.level.dimension.end;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Map;

import net.minecraft.server.level.ServerLevel;

public class EndDragonFight {
	private boolean dragonKilled;
	private boolean previouslyKilled;

	/** The fight's saved state. */
	public record Data(boolean dragonKilled, boolean previouslyKilled) {
		public static final Data DEFAULT = new Data(false, false);
		public static final Codec<Data> CODEC = new Codec<>() {
			@Override
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Data input) {
				return DataResult.success(ops.createMap(Map.of(
						"DragonKilled", ops.createBoolean(input.dragonKilled),
						"PreviouslyKilled", ops.createBoolean(input.previouslyKilled))));
			}

			@Override
			public <T> DataResult<Data> parse(DynamicOps<T> ops, T input) {
				// Fails when either key is missing; Minecraft's codec defaults each to false.
				return ops.get(input, "DragonKilled").flatMap(ops::getBooleanValue).flatMap(killed ->
						ops.get(input, "PreviouslyKilled").flatMap(ops::getBooleanValue).flatMap(previously ->
								DataResult.success(new Data(killed, previously))));
			}
		};
	}

	public EndDragonFight(ServerLevel level, long seed, Data data) {
		this.dragonKilled = data.dragonKilled();
		this.previouslyKilled = data.previouslyKilled();
	}

	public Data saveData() {
		return new Data(this.dragonKilled, this.previouslyKilled);
	}

	/** The fight's dragon was killed. */
	public void setDragonKilled() {
		// Only sets the flags; Minecraft's version also places the exit portal.
		this.dragonKilled = true;
		this.previouslyKilled = true;
	}
}
