// Stand-in for Minecraft's Registries (host class; the mod runs against it here).
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The static registries. Vanilla content is registered by its holder class (class_2246 blocks, class_1802
 * items, class_1299 entity types) when that class loads; each registry loads its holder before its first lookup.
 */
public final class class_7923 {
	private static final Map<String, class_2378<?>> BY_KEY = new ConcurrentHashMap<>();

	public static final class_7922<class_2248> field_41175 = add(new class_7922<>(
			class_2960.method_60655("minecraft", "air"), class_7924.field_41254, () -> load("net.minecraft.class_2246")));
	public static final class_7922<class_1792> field_41178 = add(new class_7922<>(
			class_2960.method_60655("minecraft", "air"), class_7924.field_41197, () -> load("net.minecraft.class_1802")));
	public static final class_7922<class_1299<?>> field_41177 = add(new class_7922<>(
			class_2960.method_60655("minecraft", "pig"), class_7924.ENTITY_TYPE, () -> load("net.minecraft.class_1299")));
	public static final class_2378<class_2591<?>> field_41181 = add(new class_2378<>(
			class_7924.BLOCK_ENTITY_TYPE, () -> load("net.minecraft.class_2591")));
	public static final class_2378<class_1761> field_44687 = add(new class_2378<>(class_7924.field_44688, null));

	private class_7923() {}

	private static <R extends class_2378<?>> R add(R registry) {
		BY_KEY.put(registry.getKey().toString(), registry);
		return registry;
	}

	private static void load(String className) {
		try {
			Class.forName(className, true, class_7923.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException("Missing registry bootstrap class " + className, e);
		}
	}

	/** Stand-in only: the static registry named by {@code key}, or null. */
	@SuppressWarnings("unchecked")
	public static <T> class_2378<T> get(class_5321<? extends class_2378<T>> key) {
		return (class_2378<T>) BY_KEY.get(key.toString());
	}
}
