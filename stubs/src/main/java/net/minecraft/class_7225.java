// Stand-in for Minecraft's RegistryWrapper (host class; the mod runs against it here).
package net.minecraft;

import com.mojang.serialization.DynamicOps;

public interface class_7225<T> extends class_7871<T> {
	/** Access to every registry (WrapperLookup); gives ops that carry the registries along. */
	interface class_7874 {
		<V> class_6903<V> method_57093(DynamicOps<V> ops);
	}
}
