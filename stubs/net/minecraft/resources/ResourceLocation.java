// Stand-in for Minecraft's ResourceLocation: a namespaced id such as minecraft:the_end.
package net.minecraft.resources;

public record ResourceLocation(String namespace, String path) {
	/**
	 * Accepts any text, unlike Minecraft, which rejects invalid characters.
	 */
	public static ResourceLocation fromNamespaceAndPath(String namespace, String path) {
		return new ResourceLocation(namespace, path);
	}

	public static ResourceLocation withDefaultNamespace(String path) {
		return new ResourceLocation("minecraft", path);
	}

	public String getNamespace() {
		return this.namespace;
	}

	public String getPath() {
		return this.path;
	}

	@Override
	public String toString() {
		return this.namespace + ":" + this.path;
	}
}
