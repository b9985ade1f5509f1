// Stand-in for Minecraft's DimensionDataStorage: a level's saved data, one gzipped NBT file (<name>.dat) each.
package net.minecraft.world.level.storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;

public final class DimensionDataStorage {
	private final Map<String, SavedData> cache = new HashMap<>();
	private final Path dataFolder;
	private final HolderLookup.Provider registries;

	public DimensionDataStorage(Path dataFolder, HolderLookup.Provider registries) {
		this.dataFolder = dataFolder;
		this.registries = registries;
	}

	/** The loaded data of this name: read from its file when one was saved, else made new. */
	@SuppressWarnings("unchecked")
	public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
		return (T) this.cache.computeIfAbsent(name, k -> {
			Path file = this.dataFolder.resolve(name + ".dat");
			if (!Files.exists(file)) {
				return factory.constructor().get();
			}
			try (DataInputStream in = new DataInputStream(new GZIPInputStream(Files.newInputStream(file)))) {
				byte id = in.readByte();
				in.readUTF();
				return factory.deserializer().apply((CompoundTag) Tag.read(id, in), this.registries);
			} catch (IOException e) {
				// Throws; Minecraft logs an unreadable file and makes the data new.
				throw new UncheckedIOException(e);
			}
		});
	}

	/** Writes every dirty data to its file. */
	public void save() {
		for (Map.Entry<String, SavedData> e : this.cache.entrySet()) {
			if (!e.getValue().isDirty()) {
				continue;
			}
			try {
				Files.createDirectories(this.dataFolder);
				try (DataOutputStream out = new DataOutputStream(new GZIPOutputStream(
						Files.newOutputStream(this.dataFolder.resolve(e.getKey() + ".dat"))))) {
					// The tag is the file's root; Minecraft nests it under "data" beside a
					// DataVersion.
					CompoundTag tag = e.getValue().save(new CompoundTag(), this.registries);
					out.writeByte(tag.getId());
					out.writeUTF("");
					tag.write(out);
				}
			} catch (IOException ex) {
				// Throws; Minecraft logs a failed save and goes on.
				throw new UncheckedIOException(ex);
			}
			e.getValue().setDirty(false);
		}
	}
}
