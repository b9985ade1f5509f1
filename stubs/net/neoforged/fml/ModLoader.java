// Stand-in for NeoForge's mod loader: reads each META-INF/neoforge.mods.toml, applies the @Inject HEAD
// handlers of its mixin configs to the stand-in's hooked methods, and constructs the mod's @Mod class.
package net.neoforged.fml;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.neoforged.fml.common.Mod;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.AnnotationNode;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

public final class ModLoader {
	/** HEAD handlers by "target class#method". */
	private static final Map<String, List<Handler>> HEAD_HANDLERS = new HashMap<>();
	private static boolean loaded;

	private record Handler(Object mixin, Method method) {
	}

	private ModLoader() {
	}

	/** Loads every mod on the class path; as in the game, a process loads them once. */
	public static synchronized void loadMods() {
		if (loaded) {
			return;
		}
		loaded = true;
		ClassLoader loader = ModLoader.class.getClassLoader();
		try {
			for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
				Config toml = new TomlParser().parse(url);
				for (Config mixins : toml.<List<Config>>getOrElse("mixins", List.of())) {
					applyMixins(loader, mixins.get("config"));
				}
				// The mod's classes sit in the folder that holds META-INF/.
				Path root = Path.of(url.toURI()).getParent().getParent();
				for (Config mod : toml.<List<Config>>get("mods")) {
					constructMod(loader, root, mod.get("modId"));
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("Mod loading failed", e);
		}
	}

	@SuppressWarnings("unchecked")
	private static void applyMixins(ClassLoader loader, String config) throws Exception {
		JsonObject json;
		try (Reader in = new InputStreamReader(loader.getResourceAsStream(config), StandardCharsets.UTF_8)) {
			json = JsonParser.parseReader(in).getAsJsonObject();
		}
		for (JsonElement name : json.getAsJsonArray("mixins")) {
			String className = json.get("package").getAsString() + "." + name.getAsString();
			// @Mixin is kept in the class file only, so its targets are read with ASM.
			ClassNode node = new ClassNode();
			try (InputStream in = loader.getResourceAsStream(className.replace('.', '/') + ".class")) {
				new ClassReader(in).accept(node, ClassReader.SKIP_CODE);
			}
			List<Type> targets = List.of();
			for (AnnotationNode annotation : node.invisibleAnnotations) {
				if (annotation.desc.equals(Type.getDescriptor(Mixin.class))) {
					targets = (List<Type>) annotation.values.get(annotation.values.indexOf("value") + 1);
				}
			}
			Constructor<?> constructor = Class.forName(className, true, loader).getDeclaredConstructor();
			constructor.setAccessible(true);
			// The mixin class is instantiated here, and its handlers are called by reflection;
			// Mixin instead merges them into the target class, which never constructs the mixin.
			Object mixin = constructor.newInstance();
			for (Method method : mixin.getClass().getDeclaredMethods()) {
				Inject inject = method.getAnnotation(Inject.class);
				// Only the first @At of a HEAD injection is read, and other injection points are
				// skipped, where Mixin would apply them all.
				if (inject == null || !inject.at()[0].value().equals("HEAD")) {
					continue;
				}
				method.setAccessible(true);
				for (Type target : targets) {
					for (String targetMethod : inject.method()) {
						HEAD_HANDLERS.computeIfAbsent(target.getClassName() + "#" + targetMethod, k -> new ArrayList<>())
								.add(new Handler(mixin, method));
					}
				}
			}
		}
	}

	private static void constructMod(ClassLoader loader, Path root, String modId) throws Exception {
		List<Path> files;
		try (Stream<Path> walk = Files.walk(root)) {
			files = walk.filter(p -> p.toString().endsWith(".class")).toList();
		}
		for (Path file : files) {
			String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
			Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false, loader);
			Mod mod = type.getAnnotation(Mod.class);
			if (mod != null && mod.value().equals(modId)) {
				// Only a public no-argument constructor is used; NeoForge can also pass the mod's
				// event bus, container and dist to the constructor.
				type.getConstructor().newInstance();
				return;
			}
		}
		throw new IllegalStateException("No @Mod class for " + modId);
	}

	/**
	 * Runs the HEAD handlers of target's method with its arguments and a cancellable callback; the
	 * hooked method returns the callback's value when a handler cancelled it.
	 */
	public static <R> CallbackInfoReturnable<R> injectHead(Class<?> target, String method, Object... args) {
		CallbackInfoReturnable<R> cir = new CallbackInfoReturnable<>(method, true);
		Object[] withCallback = Arrays.copyOf(args, args.length + 1);
		withCallback[args.length] = cir;
		for (Handler handler : HEAD_HANDLERS.getOrDefault(target.getName() + "#" + method, List.of())) {
			try {
				handler.method().invoke(handler.mixin(), withCallback);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("Mixin handler failed: " + handler.method(), e);
			}
			if (cir.isCancelled()) {
				break;
			}
		}
		return cir;
	}
}
