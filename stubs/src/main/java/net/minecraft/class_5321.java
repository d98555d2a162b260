// Stand-in for Minecraft's RegistryKey (host class; the mod runs against it here).
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A registry id paired with the id of the registry it belongs to. Keys are interned, so equal keys are {@code ==}. */
public final class class_5321<T> {
	private static final class_2960 ROOT = class_2960.method_60655("minecraft", "root");
	private static final Map<String, class_5321<?>> INTERNED = new ConcurrentHashMap<>();

	private final class_2960 registry;
	private final class_2960 value;

	private class_5321(class_2960 registry, class_2960 value) {
		this.registry = registry;
		this.value = value;
	}

	@SuppressWarnings("unchecked")
	private static <T> class_5321<T> intern(class_2960 registry, class_2960 value) {
		return (class_5321<T>) INTERNED.computeIfAbsent(registry + " / " + value, k -> new class_5321<>(registry, value));
	}

	public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 id) {
		return intern(registry.value, id);
	}

	/** The key of a registry itself (a key in the root registry). */
	public static <T> class_5321<class_2378<T>> method_29180(class_2960 registryId) {
		return intern(ROOT, registryId);
	}

	/** The id of the entry. */
	public class_2960 method_29177() {
		return value;
	}

	@Override
	public String toString() {
		return "ResourceKey[" + registry + " / " + value + "]";
	}
}
