// Stand-in for Minecraft's special item model types (host class; the mod runs against it here).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import com.mojang.serialization.MapCodec;

import org.jspecify.annotations.Nullable;

public final class class_10517 {
	/** Special item model codecs by type id. */
	public static final IdMapper<class_2960, MapCodec<? extends class_10515.class_10516>> field_55453 = new IdMapper<>();

	private class_10517() {}

	/** A map from ids to values (the game's own name for this type is not known here). */
	public static final class IdMapper<K, V> {
		private final Map<K, V> values = new HashMap<>();

		IdMapper() {}

		public void method_65325(K id, V value) {
			values.put(id, value);
		}

		/** Stand-in-only: the value for {@code id}, or null. */
		public @Nullable V get(K id) {
			return values.get(id);
		}
	}
}
