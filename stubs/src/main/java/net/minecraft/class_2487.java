// Stand-in for Minecraft's NbtCompound (host class; the mod runs against it here).
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

/** A map of string keys to NBT values, kept in insertion order. */
public class class_2487 implements class_2520 {
	public static final Codec<class_2487> field_25128 = new Codec<>() {
		@Override
		public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_2487 value) {
			if (value == null) return DataResult.error(() -> "Cannot encode null compound");
			return DataResult.success(class_2509.field_11560.convertTo(ops, value.method_10553()));
		}

		@Override
		public <T> DataResult<class_2487> parse(DynamicOps<T> ops, T input) {
			class_2520 nbt = ops.convertTo(class_2509.field_11560, input);
			if (nbt instanceof class_2487 compound) return DataResult.success(compound.method_10553());
			return DataResult.error(() -> "Not a compound tag: " + nbt);
		}

		@Override
		public String toString() {
			return "CompoundTag";
		}
	};

	private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");

	private final Map<String, class_2520> entries = new LinkedHashMap<>();

	public class_2487() {
	}

	/** Deep copy (NbtElement.copy). */
	@Override
	public class_2487 method_10707() {
		return method_10553();
	}

	/** Deep copy. */
	public class_2487 method_10553() {
		class_2487 copy = new class_2487();
		entries.forEach((k, v) -> copy.entries.put(k, v.method_10707()));
		return copy;
	}

	/** Stand-in-only: put any element (NbtCompound.put); returns the previous value or null. */
	public class_2520 method_10566(String key, class_2520 value) {
		// Accepts a null value, unlike the game's put, which throws IllegalArgumentException.
		return entries.put(key, value);
	}

	/** Stand-in-only: the element under {@code key}, or null (NbtCompound.get). */
	public class_2520 method_10580(String key) {
		return entries.get(key);
	}

	/** Stand-in-only: the keys, in insertion order (NbtCompound.getKeys). */
	public Set<String> method_10541() {
		return entries.keySet();
	}

	/** Stand-in-only: whether {@code key} is present (NbtCompound.contains). */
	public boolean method_10545(String key) {
		return entries.containsKey(key);
	}

	/** Stand-in-only: remove {@code key} (NbtCompound.remove). */
	public void method_10551(String key) {
		entries.remove(key);
	}

	/** Stand-in-only: copy every entry of {@code other} into this one (NbtCompound.copyFrom). */
	public class_2487 method_10543(class_2487 other) {
		// A nested compound replaces the one under the same key, unlike the game's copyFrom, which
		// merges into it.
		other.entries.forEach((k, v) -> entries.put(k, v.method_10707()));
		return this;
	}

	public void method_10582(String key, String value) {
		entries.put(key, new NbtStringTag(value));
	}

	public void method_10544(String key, long value) {
		entries.put(key, new NbtNumberTag(LONG, value));
	}

	/** Stand-in-only: putInt. */
	public void method_10569(String key, int value) {
		entries.put(key, new NbtNumberTag(INT, value));
	}

	/** Int array under {@code key}, if that is what it holds. */
	public Optional<int[]> method_10561(String key) {
		return entries.get(key) instanceof NbtArrayTag a && a.type == INT_ARRAY
				? Optional.of((int[]) a.array) : Optional.empty();
	}

	/** List under {@code key}, if that is what it holds. */
	public Optional<class_2499> method_10554(String key) {
		return entries.get(key) instanceof class_2499 list ? Optional.of(list) : Optional.empty();
	}

	/** List under {@code key}, or a new empty list. */
	public class_2499 method_68569(String key) {
		return method_10554(key).orElseGet(class_2499::new);
	}

	/** Compound under {@code key}, or a new empty compound. */
	public class_2487 method_68568(String key) {
		return entries.get(key) instanceof class_2487 c ? c : new class_2487();
	}

	/** String under {@code key}, or {@code fallback}. */
	public String method_68564(String key, String fallback) {
		return entries.get(key) instanceof NbtStringTag s ? s.value : fallback;
	}

	/** Number under {@code key} as a long, or {@code fallback}. */
	public long method_68080(String key, long fallback) {
		return entries.get(key) instanceof NbtNumberTag n ? n.value.longValue() : fallback;
	}

	/** Number under {@code key} as an int, or {@code fallback}. */
	public int method_68083(String key, int fallback) {
		return entries.get(key) instanceof NbtNumberTag n ? n.value.intValue() : fallback;
	}

	/** Number under {@code key} as a float, or {@code fallback}. */
	public float method_66563(String key, float fallback) {
		return entries.get(key) instanceof NbtNumberTag n ? n.value.floatValue() : fallback;
	}

	Map<String, class_2520> entries() {
		return entries;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_2487 c && c.entries.equals(entries);
	}

	@Override
	public int hashCode() {
		return entries.hashCode();
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder("{");
		for (Map.Entry<String, class_2520> e : entries.entrySet()) {
			if (b.length() > 1) b.append(',');
			String k = e.getKey();
			b.append(SIMPLE_KEY.matcher(k).matches() ? k : NbtStringTag.quote(k)).append(':').append(e.getValue());
		}
		return b.append('}').toString();
	}
}
