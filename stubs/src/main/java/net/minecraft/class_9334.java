// Stand-in for Minecraft's DataComponentTypes (host class; the mod runs against it here).
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class class_9334 {
	/** The mob in a bucket, as its entity NBT. */
	public static final class_9331<class_9279> field_49610 = new class_9331<>(id("bucket_entity_data"),
			class_2487.field_25128.xmap(class_9279::method_57456, class_9279::method_57461));
	/** Block entity data carried by a block item, placed into the block entity on placement. */
	public static final class_9331<class_11580<class_2591<?>>> field_49611 = new class_9331<>(id("block_entity_data"),
			class_11580.codec(class_7923.field_41181.method_39673()));
	/** Stand-in only: the enchantments on a stack, as enchantment key to level (read by {@link class_1890}). */
	public static final class_9331<Map<class_5321<class_1887>, Integer>> ENCHANTMENTS = new class_9331<>(id("enchantments"),
			new EnchantmentsCodec());

	private class_9334() {}

	/** Loads this class, so that every component type is known by id. */
	static void init() {
	}

	private static class_2960 id(String path) {
		return class_2960.method_60655("minecraft", path);
	}

	/** Writes enchantments as {@code {"minecraft:silk_touch": 1}}. */
	private static final class EnchantmentsCodec implements Codec<Map<class_5321<class_1887>, Integer>> {
		@Override
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, Map<class_5321<class_1887>, Integer> value) {
			if (value == null) return DataResult.error(() -> "Cannot encode null enchantments");
			Map<String, T> out = new LinkedHashMap<>();
			value.forEach((key, level) -> out.put(key.method_29177().toString(), ops.createInt(level)));
			return DataResult.success(ops.createMap(out));
		}

		@Override
		public <T> DataResult<Map<class_5321<class_1887>, Integer>> parse(DynamicOps<T> ops, T input) {
			return ops.getMap(input).flatMap(map -> {
				Map<class_5321<class_1887>, Integer> out = new LinkedHashMap<>();
				for (Map.Entry<String, T> e : map.entrySet()) {
					class_2960 id = class_2960.method_12829(e.getKey());
					if (id == null) return DataResult.error(() -> "Bad enchantment id: " + e.getKey());
					// Any number is taken as a level; the game accepts only 1 to 255.
					DataResult<Number> level = ops.getNumberValue(e.getValue());
					if (level.isError()) return DataResult.error(() -> e.getKey() + ": " + level.error().get().message());
					out.put(class_5321.method_29179(class_7924.field_41265, id), level.getOrThrow().intValue());
				}
				return DataResult.success(Collections.unmodifiableMap(out));
			});
		}
	}
}
