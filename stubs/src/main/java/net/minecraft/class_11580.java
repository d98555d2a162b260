// Stand-in for Minecraft's TypedEntityData (host class; the mod runs against it here).
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

/** Saved data of a (block) entity together with its type; written as the data compound plus {@code "id"}. */
public final class class_11580<T> {
	private final T type;
	private final class_2487 nbt;

	private class_11580(T type, class_2487 nbt) {
		this.type = type;
		this.nbt = nbt;
	}

	public static <T> class_11580<T> method_72535(T type, class_2487 nbt) {
		return new class_11580<>(type, nbt.method_10553());
	}

	/** A copy of the saved data. */
	public class_2487 method_72540() {
		return nbt.method_10553();
	}

	static <T> Codec<class_11580<T>> codec(Codec<T> typeCodec) {
		return new Codec<>() {
			@Override
			public <O> DataResult<O> encodeStart(DynamicOps<O> ops, class_11580<T> value) {
				if (value == null) return DataResult.error(() -> "Cannot encode null entity data");
				return class_2487.field_25128.encodeStart(ops, value.nbt).flatMap(data -> ops.getMap(data)).flatMap(map ->
						typeCodec.encodeStart(ops, value.type).map(id -> {
							Map<String, O> out = new LinkedHashMap<>();
							out.put("id", id);
							map.forEach((k, v) -> {
								if (!k.equals("id")) out.put(k, v);
							});
							return ops.createMap(out);
						}));
			}

			@Override
			public <O> DataResult<class_11580<T>> parse(DynamicOps<O> ops, O input) {
				return ops.getMap(input).flatMap(map -> {
					O id = map.get("id");
					if (id == null) return DataResult.error(() -> "Missing id for entity data");
					Map<String, O> rest = new LinkedHashMap<>(map);
					rest.remove("id");
					return typeCodec.parse(ops, id).flatMap(type ->
							class_2487.field_25128.parse(ops, ops.createMap(rest)).map(nbt -> new class_11580<>(type, nbt)));
				});
			}
		};
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_11580<?> other && Objects.equals(type, other.type) && Objects.equals(nbt, other.nbt);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, nbt);
	}

	@Override
	public String toString() {
		return "TypedEntityData[" + type + ", " + nbt + "]";
	}
}
