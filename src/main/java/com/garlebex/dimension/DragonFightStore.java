package com.garlebex.dimension;

import com.mojang.serialization.DataResult;
import com.garlebex.GarleBexMod;

import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.dimension.end.EndDragonFight;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * Keeps each player's dragon-fight progress (dead dragon, exit portal, gateways...)
 * in saved data on the overworld.
 */
public final class DragonFightStore {
    private DragonFightStore() {
    }

    /** One fight snapshot per personal dimension, stored on the overworld store. */
    public static final class Store extends SavedData {
        /** Mutable current fight snapshot. Starts from the default data. */
        public EndDragonFight.Data data = EndDragonFight.Data.DEFAULT;

        @Override
        public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
            // Encoding runs through the registries' serialization context, so registry-backed
            // parts of the fight data are written as registry references.
            DataResult<Tag> encoded = EndDragonFight.Data.CODEC.encodeStart(
                    registries.createSerializationContext(NbtOps.INSTANCE), this.data);
            // On an encode error the "fight" key is left out entirely, so the next load falls back
            // to the default data rather than reading a partial value.
            if (encoded.error().isPresent()) {
                GarleBexMod.LOGGER.error("[GarleBex] Failed encoding dragon fight data: {}",
                        encoded.error().get().message());
            } else {
                encoded.result().ifPresent(t -> tag.put("fight", t));
            }
            return tag;
        }

        /**
         * Every path returns a usable store: a missing or undecodable "fight" tag yields the
         * default data, never null and never an exception.
         */
        private static Store load(HolderLookup.Provider registries, CompoundTag tag) {
            Store store = new Store();
            if (tag.contains("fight")) {
                DataResult<EndDragonFight.Data> decoded = EndDragonFight.Data.CODEC.parse(
                        registries.createSerializationContext(NbtOps.INSTANCE), tag.get("fight"));
                if (decoded.result().isPresent()) {
                    store.data = decoded.result().get();
                } else {
                    GarleBexMod.LOGGER.warn(
                            "[GarleBex] Failed decoding stored dragon fight data; defaults used ({})",
                            decoded.error().map(e -> e.message()).orElse("unknown"));
                }
            }
            return store;
        }
    }

    /** Fetches (or creates) the store record for this owner. */
    public static Store bind(MinecraftServer server, UUID owner) {
        DimensionDataStorage storage = server.overworld().getDataStorage();
        // Each owner gets a separate saved-data file named from the UUID, so the data for one
        // player never touches another player's file.
        return storage.computeIfAbsent(
                new SavedData.Factory<>(Store::new, (tag, registries) -> Store.load(registries, tag), null),
                "personal_end_dragon_" + owner);
    }

    /** Initial fight state (defaults to the default data). */
    public static EndDragonFight.Data initial(MinecraftServer server, UUID owner) {
        // Calling this creates and registers an empty store for an owner that has none yet, so the
        // default data is returned.
        return bind(server, owner).data;
    }

    /** Writes this owner's current fight state back; returns whether it changed. */
    public static boolean sync(MinecraftServer server, UUID owner, EndDragonFight.Data current) {
        Store store = bind(server, owner);
        // Comparing with equals keeps unchanged snapshots from marking the store dirty, so the
        // periodic sync only causes a rewrite after a real change.
        if (!store.data.equals(current)) {
            store.data = current;
            store.setDirty();
            return true;
        }
        return false;
    }
}
