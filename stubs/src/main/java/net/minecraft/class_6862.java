// Stand-in for Minecraft's TagKey (host class; the mod runs against it here).
package net.minecraft;

/** A named set of registry entries, read from {@code data/<ns>/tags/<registry>/<path>.json} on first use. */
public record class_6862<T>(class_5321<? extends class_2378<T>> comp_326, class_2960 comp_327) {
	public static <T> class_6862<T> method_40092(class_5321<? extends class_2378<T>> registry, class_2960 id) {
		return new class_6862<>(registry, id);
	}

	/** Stand-in only: whether {@code value} is in this tag of its static registry (see {@link class_7923}). */
	public boolean contains(T value) {
		class_2378<T> registry = class_7923.get(comp_326);
		return registry != null && registry.isIn(this, value);
	}

	@Override
	public String toString() {
		return "TagKey[" + comp_326.method_29177() + " / " + comp_327 + "]";
	}
}
