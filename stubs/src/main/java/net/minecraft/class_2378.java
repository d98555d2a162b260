// Stand-in for Minecraft's Registry (host class; the mod runs against it here).
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

/** Maps ids, keys and values to one another, and loads its tags from {@code data/<ns>/tags/<registry>/}. */
public class class_2378<T> implements class_7871<T>, Iterable<T> {
	private final class_5321<? extends class_2378<T>> key;
	private final Runnable bootstrap;
	private boolean bootstrapped;
	private final Map<String, class_6880.class_6883<T>> byId = new LinkedHashMap<>();
	private final Map<T, class_6880.class_6883<T>> byValue = new IdentityHashMap<>();
	private final Map<String, Set<T>> tags = new LinkedHashMap<>();
	private final Codec<T> codec;

	/**
	 * Stand-in only: a registry named by {@code key}; {@code bootstrap} (may be null) is run once before the
	 * first lookup, to load the class that registers the registry's vanilla content.
	 */
	public class_2378(class_5321<? extends class_2378<T>> key, Runnable bootstrap) {
		this.key = key;
		this.bootstrap = bootstrap;
		this.codec = class_2960.field_25139.comapFlatMap(
				id -> {
					T value = lookup(id);
					return value != null ? DataResult.success(value)
							: DataResult.error(() -> "Unknown registry key in " + key.method_29177() + ": " + id);
				},
				value -> {
					class_2960 id = idOf(value);
					if (id == null) throw new IllegalStateException("Unregistered value in " + key.method_29177() + ": " + value);
					return id;
				});
	}

	public static <V, T extends V> T method_39197(class_2378<V> registry, class_5321<V> key, T value) {
		registry.add(key, value);
		return value;
	}

	public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T value) {
		registry.add(class_5321.method_29179(registry.key, id), value);
		return value;
	}

	private synchronized void add(class_5321<T> entryKey, T value) {
		String id = entryKey.method_29177().toString();
		if (byId.containsKey(id)) {
			throw new IllegalStateException("Adding duplicate key '" + entryKey + "' to registry " + key.method_29177());
		}
		if (byValue.containsKey(value)) {
			throw new IllegalStateException("Adding duplicate value '" + value + "' to registry " + key.method_29177());
		}
		class_6880.class_6883<T> entry = new class_6880.class_6883<>(entryKey, value);
		byId.put(id, entry);
		byValue.put(value, entry);
	}

	private void bootstrap() {
		if (bootstrap == null) return;
		synchronized (this) {
			if (bootstrapped) return;
			bootstrapped = true;
		}
		bootstrap.run();
	}

	/** Stand-in only: this registry's key. */
	public class_5321<? extends class_2378<T>> getKey() {
		return key;
	}

	/** The id of {@code value}, or null when it is not registered here. */
	public class_2960 method_10221(T value) {
		return idOf(value);
	}

	/** The value registered under {@code id}, or null. */
	public T method_63535(class_2960 id) {
		return lookup(id);
	}

	/** A codec writing values as their id string. */
	public Codec<T> method_39673() {
		return codec;
	}

	@Override
	public Optional<class_6880.class_6883<T>> method_46746(class_5321<T> entryKey) {
		bootstrap();
		synchronized (this) {
			return Optional.ofNullable(byId.get(entryKey.method_29177().toString()));
		}
	}

	/** The plain lookup, without the default a defaulted registry falls back to. */
	T lookup(class_2960 id) {
		if (id == null) return null;
		bootstrap();
		synchronized (this) {
			class_6880.class_6883<T> entry = byId.get(id.toString());
			return entry == null ? null : entry.comp_349();
		}
	}

	class_2960 idOf(T value) {
		bootstrap();
		synchronized (this) {
			class_6880.class_6883<T> entry = byValue.get(value);
			return entry == null ? null : entry.registryKey().method_29177();
		}
	}

	@Override
	public Iterator<T> iterator() {
		bootstrap();
		List<T> out;
		synchronized (this) {
			out = new ArrayList<>(byId.size());
			for (class_6880.class_6883<T> entry : byId.values()) out.add(entry.comp_349());
		}
		return Collections.unmodifiableList(out).iterator();
	}

	/** Whether {@code value} is in the tag {@code tag}; the tag is loaded from the classpath on first use. */
	boolean isIn(class_6862<T> tag, T value) {
		return tagValues(tag.comp_327()).contains(value);
	}

	private Set<T> tagValues(class_2960 tagId) {
		bootstrap();
		synchronized (this) {
			return tags.computeIfAbsent(tagId.toString(), k -> Collections.unmodifiableSet(loadTag(tagId)));
		}
	}

	/** Reads every {@code data/<ns>/tags/<registry>/<path>.json} on the classpath: its {@code values} are ids. */
	private Set<T> loadTag(class_2960 tagId) {
		String file = "data/" + tagId.method_12836() + "/tags/" + key.method_29177().method_12832() + "/"
				+ tagId.method_12832() + ".json";
		Set<T> values = new LinkedHashSet<>();
		try {
			Enumeration<URL> urls = class_2378.class.getClassLoader().getResources(file);
			while (urls.hasMoreElements()) {
				URL url = urls.nextElement();
				try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
					// Each value must be a plain registered id. Unlike the game's tag loader, this
					// does not handle #tag references, {id, required} objects or replace, and it
					// reads files from the classpath, not from data packs.
					for (JsonElement element : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values")) {
						T value = lookup(class_2960.method_12829(element.getAsString()));
						if (value == null) throw new IllegalStateException("Tag #" + tagId + " names a missing entry " + element);
						values.add(value);
					}
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException("Reading tag #" + tagId, e);
		}
		return values;
	}

	@Override
	public String toString() {
		return "Registry[" + key.method_29177() + "]";
	}
}
