// Stand-in for Minecraft's ServerPlayer: a player's profile, permission level, respawn point and the chat lines shown.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

public class ServerPlayer extends Entity {
	private final GameProfile profile;
	private final int permissionLevel;
	private final List<String> messages = new ArrayList<>();
	private ResourceKey<Level> respawnDimension;
	private BlockPos respawnPosition;

	public ServerPlayer(ServerLevel level, Vec3 position, GameProfile profile, int permissionLevel) {
		super(profile.getId(), level, position);
		this.profile = profile;
		this.permissionLevel = permissionLevel;
	}

	public GameProfile getGameProfile() {
		return this.profile;
	}

	public ServerLevel serverLevel() {
		return level();
	}

	public boolean hasPermissions(int level) {
		return this.permissionLevel >= level;
	}

	/**
	 * overlay is ignored, so an action-bar message is recorded like a chat line.
	 */
	public void displayClientMessage(Component message, boolean overlay) {
		this.messages.add(message.getString());
	}

	/** The chat lines this player was shown, oldest first. */
	public List<String> getMessages() {
		return Collections.unmodifiableList(this.messages);
	}

	public void setRespawnPosition(ResourceKey<Level> dimension, BlockPos pos) {
		this.respawnDimension = dimension;
		this.respawnPosition = pos;
	}

	/** The way to this player's own respawn point, or to the world spawn when they have none. */
	public DimensionTransition findRespawnPositionAndUseSpawnBlock(boolean useCharge,
			DimensionTransition.PostDimensionTransition after) {
		// useCharge is ignored and the bed or anchor is not checked, unlike Minecraft.
		ServerLevel target = this.respawnPosition == null ? null : getServer().getLevel(this.respawnDimension);
		BlockPos pos = this.respawnPosition;
		if (target == null) {
			target = getServer().overworld();
			pos = target.getSharedSpawnPos();
		}
		return new DimensionTransition(target, pos.getBottomCenter(), Vec3.ZERO, 0.0F, 0.0F, after);
	}

	public CommandSourceStack createCommandSourceStack() {
		return new CommandSourceStack(this);
	}

	/** A command line that this player typed in chat, such as "/garlebex tp global". */
	public void chatCommand(String line) {
		getServer().getCommands().performPrefixedCommand(createCommandSourceStack(), line);
	}
}
