// Stand-in for Minecraft's DefaultedRegistry (host class; the mod runs against it here).
package net.minecraft;

/** A registry whose lookups fall back to a default entry for unknown ids and values. */
public class class_7922<T> extends class_2378<T> {
	private final class_2960 defaultId;

	/** Stand-in only: see {@link class_2378#class_2378(class_5321, Runnable)}; {@code defaultId} names the fallback entry. */
	public class_7922(class_2960 defaultId, class_5321<? extends class_2378<T>> key, Runnable bootstrap) {
		super(key, bootstrap);
		this.defaultId = defaultId;
	}

	@Override
	public class_2960 method_10221(T value) {
		class_2960 id = idOf(value);
		return id != null ? id : defaultId;
	}

	@Override
	public T method_63535(class_2960 id) {
		T value = lookup(id);
		return value != null ? value : lookup(defaultId);
	}
}
