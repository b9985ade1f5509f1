/*
 * Exercises the mod from the server's start: each test starts a server on a temporary world folder
 * with world seed 42, then moves players and other entities through End portals, direct dimension
 * changes and the command, and checks where they land and what they were told. Players are built
 * in the overworld at the origin with a chosen permission level. The last test needs no server and
 * feeds a hand-built NBT tag to the saved data's loader. The after-each hook stops any server
 * still running.
 */
package com.garlebex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.garlebex.dimension.GarleBexIdentifier;
import com.garlebex.dimension.GarleBexManager;
import com.garlebex.dimension.GarleBexRegistry;
import com.garlebex.dimension.GarleBexSavedData;
import com.garlebex.util.PersonalSeeds;
import com.mojang.authlib.GameProfile;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.portal.DimensionTransition;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod's features, run from its start on the stand-in host. */
class GarleBexTest {
	/**
	 * The refusal as it appears in the player's messages: sendFailure puts the red colour code in
	 * front of the command's text.
	 */
	private static final String DISABLED = "§cThe global End is currently disabled.";

	@TempDir
	Path world;

	private MinecraftServer server;

	private MinecraftServer start() {
		// Seed 42 is the world seed from which the personal End seeds are derived.
		this.server = new MinecraftServer(this.world, 42L);
		this.server.start();
		return this.server;
	}

	@AfterEach
	void stop() {
		// Tests that stop the server themselves leave it stopped, so the check keeps stop from
		// running twice.
		if (this.server != null && !this.server.isStopped()) {
			this.server.stop();
		}
	}

	private ServerPlayer player(int permissionLevel) {
		// Level 3 equals Commands.LEVEL_ADMINS and passes the operator checks, while 0 fails them.
		return new ServerPlayer(this.server.overworld(), Vec3.ZERO, new GameProfile(UUID.randomUUID(), "Alex"), permissionLevel);
	}

	private static void walkIntoPortal(Entity entity) {
		// The portal block is taken at the entity's own block position, so an entity at the origin
		// uses block (0, 0, 0).
		Blocks.END_PORTAL.entityInside(entity.level(), BlockPos.containing(entity.position()), entity);
	}

	private static DimensionTransition toSharedEnd(MinecraftServer server) {
		// A bare transition to the shared End, used to reach the mod's dimension-change handling
		// without a portal.
		return new DimensionTransition(server.getLevel(Level.END), Vec3.ZERO, Vec3.ZERO, 0, 0, DimensionTransition.DO_NOTHING);
	}

	@Test
	void startInstallsManagerAndStopClearsIt() {
		start();
		assertTrue(GarleBexRegistry.manager(this.server).isAvailable());
		// Stopping fires the stopping event, whose listener clears the registry, so the lookup
		// afterwards gives null.
		this.server.stop();
		assertNull(GarleBexRegistry.manager(this.server));
	}

	@Test
	void overworldPortalLeadsToOwnEndOncePerPlayer() {
		start();
		ServerPlayer alex = player(0);
		walkIntoPortal(alex);
		ServerLevel personal = alex.level();
		assertEquals(GarleBexIdentifier.dimensionFor(alex.getUUID()), personal.dimension());
		// The arrival point is the bottom centre of block (100, 49, 0), which is (100.5, 49, 0.5),
		// facing west (yaw 90), with obsidian one block below at (100, 48, 0).
		assertEquals(new Vec3(100.5, 49, 0.5), alex.position());
		assertEquals(90.0F, alex.getYRot());
		assertSame(Blocks.OBSIDIAN, personal.getBlock(new BlockPos(100, 48, 0)));
		assertEquals(PersonalSeeds.endSeed(42L, alex.getUUID()), personal.getSeed());
		assertEquals(List.of("§aYou have been teleported to your §fPERSONAL§a End.",
				"§7If you want to visit the GLOBAL End instead, type §e/garlebex tp global"), alex.getMessages());

		// The first walk goes out to the overworld and the second comes back, and the return must
		// reuse the same level object instead of opening a new one.
		walkIntoPortal(alex);
		walkIntoPortal(alex);
		assertSame(personal, alex.level());

		ServerPlayer other = player(0);
		walkIntoPortal(other);
		assertNotEquals(personal.getSeed(), other.level().getSeed());

		// Entities that are not players are not redirected, so the pig reaches the shared End.
		Entity pig = new Entity(UUID.randomUUID(), this.server.overworld(), Vec3.ZERO);
		walkIntoPortal(pig);
		assertSame(Level.END, pig.level().dimension());
	}

	@Test
	void personalEndPortalLeadsToRespawnPointOrWorldSpawn() {
		start();
		ServerPlayer alex = player(0);
		walkIntoPortal(alex);
		ServerLevel personal = alex.level();
		// With a respawn point set, block (5, 70, 5) gives an arrival at its bottom centre, (5.5,
		// 70, 5.5).
		alex.setRespawnPosition(Level.OVERWORLD, new BlockPos(5, 70, 5));
		walkIntoPortal(alex);
		assertSame(Level.OVERWORLD, alex.level().dimension());
		assertEquals(new Vec3(5.5, 70, 5.5), alex.position());

		ServerPlayer homeless = player(0);
		walkIntoPortal(homeless);
		walkIntoPortal(homeless);
		// Without a respawn point the player lands at the world spawn's bottom centre, (0.5, 64,
		// 0.5), as the pig does below.
		assertEquals(new Vec3(0.5, 64, 0.5), homeless.position());

		Entity pig = new Entity(UUID.randomUUID(), personal, Vec3.ZERO);
		walkIntoPortal(pig);
		assertSame(Level.OVERWORLD, pig.level().dimension());
		assertEquals(new Vec3(0.5, 64, 0.5), pig.position());
	}

	@Test
	void travelGateRedirectsOrLeavesVanilla() {
		GarleBexManager manager = GarleBexRegistry.manager(start());
		ServerPlayer alex = player(0);
		// The change to the shared End returns null because it is cancelled, and the player ends
		// up in their personal End instead.
		assertNull(alex.changeDimension(toSharedEnd(this.server)));
		assertEquals(GarleBexIdentifier.dimensionFor(alex.getUUID()), alex.level().dimension());

		manager.setGlobalEndAllowed(false);
		ServerPlayer nonOperator = player(0);
		assertNull(nonOperator.changeDimension(toSharedEnd(this.server)));
		assertEquals(GarleBexIdentifier.dimensionFor(nonOperator.getUUID()), nonOperator.level().dimension());

		ServerPlayer operator = player(3);
		// Permission level 3 does not exempt a plain hop from the overworld, and the operator is
		// also put in their personal End.
		operator.changeDimension(toSharedEnd(this.server));
		assertEquals(GarleBexIdentifier.dimensionFor(operator.getUUID()), operator.level().dimension());

		// With routing disabled the portal leads to the shared End as in vanilla.
		manager.setEnabled(false);
		ServerPlayer vanilla = player(0);
		walkIntoPortal(vanilla);
		assertSame(Level.END, vanilla.level().dimension());
	}

	@Test
	void commandTakesPlayerToGlobalEndUnlessDisallowed() {
		GarleBexManager manager = GarleBexRegistry.manager(start());
		ServerPlayer alex = player(0);
		// The player enters their personal End first, so the command's hop does not start in the
		// overworld and reaches the shared End's platform point (100.5, 49, 0.5).
		walkIntoPortal(alex);
		alex.chatCommand("/garlebex tp global");
		assertSame(Level.END, alex.level().dimension());
		assertEquals(new Vec3(100.5, 49, 0.5), alex.position());

		manager.setGlobalEndAllowed(false);
		ServerPlayer refused = player(0);
		walkIntoPortal(refused);
		refused.chatCommand("/garlebex tp global");
		assertTrue(GarleBexIdentifier.isPersonalDimension(refused.level().dimension()));
		// Index 2 holds the refusal because the two arrival messages come first.
		assertEquals(DISABLED, refused.getMessages().get(2));

		ServerPlayer operator = player(3);
		walkIntoPortal(operator);
		operator.chatCommand("/garlebex tp global");
		assertSame(Level.END, operator.level().dimension());
	}

	@Test
	void registryAndFightsSurviveRestart() {
		GarleBexManager manager = GarleBexRegistry.manager(start());
		ServerPlayer winner = player(0);
		ServerPlayer other = player(0);
		walkIntoPortal(winner);
		walkIntoPortal(other);
		long winnerSeed = winner.level().getSeed();
		winner.level().getDragonFight().setDragonKilled();
		// The ticks let the manager's per-tick work run, after which the saved data must show the
		// kill.
		for (int i = 0; i < 40; i++) {
			this.server.tick();
		}
		GarleBexSavedData data = GarleBexSavedData.get(this.server);
		assertTrue(data.entry(winner.getUUID()).dragonDefeated());
		manager.setGlobalEndAllowed(false);
		manager.setEnabled(false);
		data.invite(winner.getUUID(), other.getUUID());
		this.server.stop();

		// A second start on the same folder must mount both personal Ends again with their seeds
		// and fight state, keep both switches off and keep the invite.
		manager = GarleBexRegistry.manager(start());
		assertEquals(2, manager.mountedView().size());
		ServerLevel restored = manager.getIfOpen(winner.getUUID());
		assertEquals(winnerSeed, restored.getSeed());
		assertTrue(restored.getDragonFight().saveData().dragonKilled());
		assertFalse(manager.getIfOpen(other.getUUID()).getDragonFight().saveData().dragonKilled());
		assertFalse(manager.isGlobalEndAllowed());
		assertFalse(manager.isEnabled());
		assertEquals(Set.of(other.getUUID()), GarleBexSavedData.get(this.server).invitesOf(winner.getUUID()));
	}

	@Test
	void savedDataLoadRules() {
		UUID owner = UUID.randomUUID();
		UUID guest = UUID.randomUUID();
		// The tag holds a valid owner entry with only a seed, an entry under a key that is not a
		// UUID, and a guest list with one good and one bad name, stored under both a valid and a
		// bad owner key.
		CompoundTag players = new CompoundTag();
		CompoundTag entry = new CompoundTag();
		entry.putLong("seed", 7L);
		players.put(owner.toString(), entry);
		players.put("not-a-uuid", new CompoundTag());
		ListTag guests = new ListTag();
		guests.add(StringTag.valueOf(guest.toString()));
		guests.add(StringTag.valueOf("bad"));
		CompoundTag invites = new CompoundTag();
		invites.put(owner.toString(), guests);
		invites.put("bad", guests);
		CompoundTag tag = new CompoundTag();
		tag.put("players", players);
		tag.put("invites", invites);

		// Loading drops every key or guest name that is not a UUID, so only the owner and the one
		// guest remain.
		GarleBexSavedData data = GarleBexSavedData.factory().deserializer().apply(tag, null);
		assertEquals(Set.of(owner), data.all().keySet());
		// The fields absent from the tag load as true and false, and both switches read as true
		// when their keys are missing.
		assertEquals(new GarleBexSavedData.Entry(7L, true, false), data.entry(owner));
		assertTrue(data.isRoutingEnabled());
		assertTrue(data.isGlobalEndAllowed());
		assertEquals(Set.of(guest), data.invitesOf(owner));

		// markCreated keeps an existing seed, so 99 is ignored and 7 remains.
		data.markCreated(owner, 99L);
		assertEquals(7L, data.entry(owner).seed());
		// Inviting a guest already invited returns false, and uninviting returns true once, then
		// false.
		assertFalse(data.invite(owner, guest));
		assertTrue(data.uninvite(owner, guest));
		assertFalse(data.uninvite(owner, guest));
		// With the owner's only guest removed, the saved tag has no invites key at all.
		assertFalse(data.save(new CompoundTag(), null).contains("invites"));
		assertTrue(data.forget(owner));
		assertFalse(data.forget(owner));
	}
}
