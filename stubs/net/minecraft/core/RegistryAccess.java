// Stand-in for Minecraft's RegistryAccess (and its layered composite): the server's registries.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceKey;

public final class RegistryAccess implements HolderLookup.Provider {
	private final Map<ResourceKey<?>, Map<ResourceKey<?>, Object>> registries = new HashMap<>();

	/** The composite of all layers: this stand-in has one. */
	public RegistryAccess compositeAccess() {
		return this;
	}

	public <T> void register(ResourceKey<? extends Registry<T>> registry, ResourceKey<T> key, T value) {
		this.registries.computeIfAbsent(registry, k -> new HashMap<>()).put(key, value);
	}

	@SuppressWarnings("unchecked")
	public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> registry) {
		Map<ResourceKey<?>, Object> values = this.registries.get(registry);
		if (values == null) {
			throw new IllegalStateException("Missing registry: " + registry);
		}
		return key -> (E) values.get(key);
	}
}
