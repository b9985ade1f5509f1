package com.garlebex.dimension;

import com.garlebex.GarleBexMod;

import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

/**
 * Derivation of the dynamic dimension key from a player UUID.
 *
 * <p>Namespace: {@code garlebex}. Each player has an independent dimension:
 * {@code garlebex:<uuid>}.</p>
 */
public final class GarleBexIdentifier {
	public static final String NAMESPACE = "garlebex";

	private GarleBexIdentifier() {
	}

	/** Dynamic dimension key for a player's UUID. */
	public static ResourceKey<Level> dimensionFor(UUID owner) {
		// The UUID's canonical lower-case string is used as the path, so ownerOf can parse it back
		// with UUID.fromString.
		return ResourceKey.create(Registries.DIMENSION,
				ResourceLocation.fromNamespaceAndPath(NAMESPACE, owner.toString()));
	}

	/** Whether this dimension key belongs to the personal End namespace. */
	public static boolean isPersonalDimension(ResourceKey<Level> key) {
		// Only the namespace is checked, so a garlebex id whose path is not a UUID still counts
		// as personal here.
		return key.location().getNamespace().equals(NAMESPACE);
	}

	/** Owner UUID of a personal dimension; null for other or malformed dimensions. */
	public static UUID ownerOf(ResourceKey<Level> key) {
		// Foreign namespaces return null without logging; only malformed ids inside this namespace
		// produce a warning.
		if (!isPersonalDimension(key)) {
			return null;
		}
		try {
			return UUID.fromString(key.location().getPath());
		} catch (IllegalArgumentException e) {
			// Malformed garlebex:* ids are treated as unowned.
			GarleBexMod.LOGGER.warn("[GarleBex] Malformed personal dimension id: {}", key.location(), e);
			return null;
		}
	}

	public static boolean isGarleBex(Level level) {
		return isPersonalDimension(level.dimension());
	}
}
