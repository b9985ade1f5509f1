package com.garlebex.util;

import java.util.UUID;

/**
 * Derives per-player End seeds from a single server seed.
 *
 * <p>The UUID bits are fed through a SplitMix64-style mixer so that nearby UUIDs
 * yield thoroughly different seed values — a property that raw XOR of the UUID
 * bits does not have.</p>
 */
public final class PersonalSeeds {

    private PersonalSeeds() {}

    /**
     * Seed for the End dimension backing this player's personal world.
     */
    public static long endSeed(long serverSeed, UUID uuid) {
        // The most significant half is mixed before the XOR, so UUIDs that differ in a single bit
        // still give unrelated seeds.
        long h = serverSeed ^ splitmix64(uuid.getMostSignificantBits());
        // The golden-ratio offset separates the two halves, so a UUID whose halves are equal does
        // not cancel out in the XOR.
        h ^= splitmix64(uuid.getLeastSignificantBits() + 0x9E3779B97F4A7C15L);
        // The final mix spreads the server seed's bits as well, so neighbouring server seeds give
        // unrelated results.
        return splitmix64(h);
    }

    /**
     * SplitMix64 finalizer — a well-distributed 64-bit → 64-bit mix.
     */
    private static long splitmix64(long x) {
        // Overflow wraps modulo 2^64, which these constants rely on.
        x += 0x9E3779B97F4A7C15L;
        x = (x ^ (x >>> 30)) * 0xBF58476D1CE4E5B9L;
        x = (x ^ (x >>> 27)) * 0x94D049BB133111EBL;
        return x ^ (x >>> 31);
    }
}
