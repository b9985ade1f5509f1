package com.garlebex.dimension;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Per-save registry for personal End dimensions: which player has one, its
 * seed and dragon defeat state, plus invites and global switches.
 * Stored on the Overworld DataStorage.
 */
public final class GarleBexSavedData extends SavedData {
	public static final String DATA_NAME = "personal_end_registry";

	public record Entry(long seed, boolean created, boolean dragonDefeated) {
		/** Copy of this entry marked as created. */
		Entry withCreated() {
			return new Entry(this.seed, true, this.dragonDefeated);
		}

		Entry withDragonDefeated(boolean defeated) {
			// Returns the same instance when the flag is unchanged.
			return defeated == this.dragonDefeated ? this : new Entry(this.seed, this.created, defeated);
		}
	}

	private final Map<UUID, Entry> entries = new HashMap<>();
	/**
	 * Personal End access grant: owner -> players allowed into the dimension.
	 */
	private final Map<UUID, Set<UUID>> invites = new HashMap<>();
	/** Whether the global (vanilla) End is allowed. */
	private boolean globalEndAllowed = true;
	/**
	 * Runtime master switch ("routing enabled"). When false, End routing
	 * falls back to the normal vanilla End; personal dimensions are kept.
	 */
	private boolean routingEnabled = true;

	public static SavedData.Factory<GarleBexSavedData> factory() {
		return new SavedData.Factory<>(GarleBexSavedData::new, (tag, registries) -> load(tag), null);
	}

	public static GarleBexSavedData get(MinecraftServer server) {
		return server.overworld().getDataStorage().computeIfAbsent(factory(), DATA_NAME);
	}

	/** Current record for this player; null if none. */
	public Entry entry(UUID owner) {
		return this.entries.get(owner);
	}

	public Map<UUID, Entry> all() {
		return Map.copyOf(this.entries);
	}

	public void markCreated(UUID owner, long seed) {
		Entry old = this.entries.get(owner);
		// The seed is stored only for a new entry; an existing entry keeps its seed even if a
		// different one is passed.
		if (old == null) {
			this.entries.put(owner, new Entry(seed, true, false));
			this.setDirty();
		} else if (!old.created()) {
			this.entries.put(owner, old.withCreated());
			this.setDirty();
		}
	}

	public void markDragonDefeated(UUID owner, boolean defeated) {
		Entry old = this.entries.get(owner);
		// Players without an entry are ignored; no entry is created for them here.
		if (old != null && old.dragonDefeated() != defeated) {
			this.entries.put(owner, old.withDragonDefeated(defeated));
			this.setDirty();
		}
	}

	/**
	 * Removes this player's entry.
	 * @return true when an entry existed
	 */
	public boolean forget(UUID owner) {
		if (this.entries.remove(owner) != null) {
			this.setDirty();
			return true;
		}
		return false;
	}

	// --- Invites (shared access) ---

	/** Allows the player; duplicate calls do nothing. */
	public boolean invite(UUID owner, UUID guest) {
		// An owner's set is created on first use and is removed again by uninvite once it becomes
		// empty.
		boolean added = this.invites.computeIfAbsent(owner, k -> new HashSet<>()).add(guest);
		if (added) {
			this.setDirty();
		}
		return added;
	}

	/** Removes the player from access. @return true if they were invited before. */
	public boolean uninvite(UUID owner, UUID guest) {
		Set<UUID> set = this.invites.get(owner);
		if (set != null && set.remove(guest)) {
			if (set.isEmpty()) {
				this.invites.remove(owner);
			}
			this.setDirty();
			return true;
		}
		return false;
	}

	public boolean isInvited(UUID owner, UUID guest) {
		Set<UUID> set = this.invites.get(owner);
		return set != null && set.contains(guest);
	}

	public Set<UUID> invitesOf(UUID owner) {
		// Returns a copy, so changing the result does not change stored invites.
		return Set.copyOf(this.invites.getOrDefault(owner, Set.of()));
	}

	public boolean isGlobalEndAllowed() {
		return this.globalEndAllowed;
	}

	public void setGlobalEndAllowed(boolean allowed) {
		if (this.globalEndAllowed != allowed) {
			this.globalEndAllowed = allowed;
			this.setDirty();
		}
	}

	public boolean isRoutingEnabled() {
		return this.routingEnabled;
	}

	public void setRoutingEnabled(boolean enabled) {
		if (this.routingEnabled != enabled) {
			this.routingEnabled = enabled;
			this.setDirty();
		}
	}

	private static GarleBexSavedData load(CompoundTag tag) {
		GarleBexSavedData data = new GarleBexSavedData();
		// A missing "players" tag reads as an empty compound, so the loop has nothing to do.
		CompoundTag players = tag.getCompound("players");
		for (String key : players.getAllKeys()) {
			CompoundTag p = players.getCompound(key);
			try {
				UUID uuid = UUID.fromString(key);
				// Missing "seed" or "dragon_defeated" keys read as 0 and false. A seed of 0 is
				// derived again when the dimension is opened.
				long seed = p.getLong("seed");
				// Entries without a "created" flag are treated as created.
				boolean created = !p.contains("created") || p.getBoolean("created");
				boolean defeated = p.getBoolean("dragon_defeated");
				data.entries.put(uuid, new Entry(seed, created, defeated));
			} catch (IllegalArgumentException ignored) {
				// Invalid UUID: that entry is dropped but the sweep continues.
			}
		}
		// Missing flag defaults to global End allowed.
		data.globalEndAllowed = !tag.contains("global_end_allowed") || tag.getBoolean("global_end_allowed");
		// Same policy for the routing master switch: it defaults enabled.
		data.routingEnabled = !tag.contains("routing_enabled") || tag.getBoolean("routing_enabled");
		if (tag.contains("invites")) {
			CompoundTag all = tag.getCompound("invites");
			for (String ownerKey : all.getAllKeys()) {
				try {
					UUID owner = UUID.fromString(ownerKey);
					ListTag list = all.getList(ownerKey, Tag.TAG_STRING);
					for (int i = 0; i < list.size(); i++) {
						try {
							data.invites.computeIfAbsent(owner, o -> new HashSet<>())
									.add(UUID.fromString(list.getString(i)));
						} catch (IllegalArgumentException ignored) {
							// Corrupted guest UUID; other invites continue loading.
						}
					}
				} catch (IllegalArgumentException ignored) {
					// Invalid owner UUID key; that block is skipped.
				}
			}
		}
		return data;
	}

	@Override
	public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
		CompoundTag players = new CompoundTag();
		for (Map.Entry<UUID, Entry> e : this.entries.entrySet()) {
			CompoundTag p = new CompoundTag();
			p.putLong("seed", e.getValue().seed());
			p.putBoolean("created", e.getValue().created());
			p.putBoolean("dragon_defeated", e.getValue().dragonDefeated());
			players.put(e.getKey().toString(), p);
		}
		tag.put("players", players);
		tag.putBoolean("global_end_allowed", this.globalEndAllowed);
		tag.putBoolean("routing_enabled", this.routingEnabled);
		// An empty invite map writes no "invites" key, which load reads back as no invites.
		if (!this.invites.isEmpty()) {
			CompoundTag inv = new CompoundTag();
			for (Map.Entry<UUID, Set<UUID>> e : this.invites.entrySet()) {
				ListTag list = new ListTag();
				for (UUID guest : e.getValue()) {
					list.add(StringTag.valueOf(guest.toString()));
				}
				inv.put(e.getKey().toString(), list);
			}
			tag.put("invites", inv);
		}
		NbtUtils.addCurrentDataVersion(tag);
		return tag;
	}
}
