// Stand-in for Minecraft's ComponentChanges (host class; the mod runs against it here).
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

/** Components set on (or removed from) a stack; written as {@code {"ns:id": value, "!ns:id": {}}}. */
public final class class_9326 {
	public static final class_9326 field_49588 = new class_9326(Map.of());

	public static final Codec<class_9326> field_49589 = new Codec<>() {
		@Override
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_9326 value) {
			if (value == null) return DataResult.error(() -> "Cannot encode null component changes");
			Map<String, T> out = new LinkedHashMap<>();
			for (Map.Entry<class_9331<?>, Optional<?>> e : value.changes.entrySet()) {
				class_9331<?> type = e.getKey();
				if (e.getValue().isEmpty()) {
					out.put("!" + type.id(), ops.createMap(Map.of()));
					continue;
				}
				if (type.codec() == null) continue; // not saved
				DataResult<T> encoded = encode(type, e.getValue().get(), ops);
				if (encoded.isError()) return DataResult.error(() -> type.id() + ": " + encoded.error().get().message());
				out.put(type.id().toString(), encoded.getOrThrow());
			}
			return DataResult.success(ops.createMap(out));
		}

		@SuppressWarnings("unchecked")
		private <T, V> DataResult<T> encode(class_9331<V> type, Object value, DynamicOps<T> ops) {
			return type.codec().encodeStart(ops, (V) value);
		}

		@Override
		public <T> DataResult<class_9326> parse(DynamicOps<T> ops, T input) {
			return ops.getMap(input).flatMap(map -> {
				Map<class_9331<?>, Optional<?>> changes = new LinkedHashMap<>();
				for (Map.Entry<String, T> e : map.entrySet()) {
					boolean removed = e.getKey().startsWith("!");
					String name = removed ? e.getKey().substring(1) : e.getKey();
					class_2960 id = class_2960.method_12829(name);
					class_9331<?> type = id == null ? null : class_9331.byId(id);
					if (type == null) return DataResult.error(() -> "No component with type: " + name);
					if (removed) {
						changes.put(type, Optional.empty());
						continue;
					}
					if (type.codec() == null) return DataResult.error(() -> "Component " + name + " is not saved");
					DataResult<?> value = type.codec().parse(ops, e.getValue());
					if (value.isError()) return DataResult.error(() -> name + ": " + value.error().get().message());
					changes.put(type, Optional.of(value.getOrThrow()));
				}
				return DataResult.success(new class_9326(changes));
			});
		}

		@Override
		public String toString() {
			return "ComponentChanges";
		}
	};

	private final Map<class_9331<?>, Optional<?>> changes;

	class_9326(Map<class_9331<?>, Optional<?>> changes) {
		this.changes = Collections.unmodifiableMap(new LinkedHashMap<>(changes));
	}

	/** Each changed component: a value when set, empty when removed. */
	Map<class_9331<?>, Optional<?>> changes() {
		return changes;
	}

	public boolean method_57848() {
		return changes.isEmpty();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_9326 other && changes.equals(other.changes);
	}

	@Override
	public int hashCode() {
		return changes.hashCode();
	}

	@Override
	public String toString() {
		return changes.toString();
	}
}
