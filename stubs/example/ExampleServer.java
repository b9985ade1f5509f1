// Example run on the stand-in host (the host's part only): a server on a world folder, with the mod loaded
// by the stand-in loader; each named player walks into an overworld End portal; then the server stops.
package example;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

public final class ExampleServer {
	private ExampleServer() {
	}

	/** Arguments: the world folder, then the players' names. */
	public static void main(String[] args) {
		MinecraftServer server = new MinecraftServer(Path.of(args.length > 0 ? args[0] : "world"), 12345L);
		server.start();
		for (int i = 1; i < args.length; i++) {
			// Offline-mode UUIDs, so a name keeps its End from run to run.
			UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + args[i]).getBytes(StandardCharsets.UTF_8));
			ServerPlayer player = new ServerPlayer(server.overworld(), Vec3.ZERO, new GameProfile(id, args[i]), 0);
			Blocks.END_PORTAL.entityInside(server.overworld(), BlockPos.containing(player.position()), player);
			System.out.printf("%s is in %s at %s (seed %d)%n", args[i], player.level().dimension().location(),
					player.position(), player.level().getSeed());
			player.getMessages().forEach(line -> System.out.println("  told: " + line));
		}
		server.stop();
	}
}
