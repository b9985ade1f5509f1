// Stand-in for Minecraft's HolderLookup: registry access handed to saved data for (de)serialization.
package net.minecraft.core;

import com.mojang.serialization.DynamicOps;

public interface HolderLookup {
	/** Registry access for serialization. */
	interface Provider {
		/** The ops for serializing with these registries; the stand-in's data names no registry entry. */
		default <V> DynamicOps<V> createSerializationContext(DynamicOps<V> ops) {
			// Returns the ops unwrapped here. Minecraft wraps them in RegistryOps bound to these
			// registries.
			return ops;
		}
	}
}
