// Stand-in for Minecraft's DynamicRegistryManager (host class; the mod runs against it here).
package net.minecraft;

import com.mojang.serialization.DynamicOps;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A world's registries: its own (data-driven) ones, here the enchantments, and the static ones of {@link class_7923}. */
public class class_5455 implements class_7225.class_7874 {
	private final Map<String, class_2378<?>> dynamic = new ConcurrentHashMap<>();

	/** Stand-in only: a registry manager with the vanilla enchantments (Silk Touch). */
	public class_5455() {
		class_2378<class_1887> enchantments = new class_2378<>(class_7924.field_41265, null);
		class_2378.method_39197(enchantments, class_1893.field_9099, new class_1887());
		dynamic.put(class_7924.field_41265.toString(), enchantments);
	}

	/** The registry named by {@code key}; throws when there is none. */
	@SuppressWarnings("unchecked")
	public <E> class_2378<E> method_30530(class_5321<? extends class_2378<E>> key) {
		class_2378<E> registry = (class_2378<E>) dynamic.get(key.toString());
		if (registry == null) registry = class_7923.get(key);
		if (registry == null) throw new IllegalStateException("Missing registry: " + key.method_29177());
		return registry;
	}

	@Override
	public <V> class_6903<V> method_57093(DynamicOps<V> ops) {
		// Unlike Minecraft's RegistryOps, these ops carry no registry lookup; they only forward to
		// the given ops.
		return new class_6903<>(ops);
	}
}
