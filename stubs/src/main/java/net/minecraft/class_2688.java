// Stand-in for Minecraft's State (host class; the mod runs against it here).
package net.minecraft;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.StringJoiner;

public abstract class class_2688<O, S> {
	protected final O owner;
	private final Map<class_2769<?>, Comparable<?>> entries;
	/** Every state of the same owner, keyed by its property values; filled by the state manager. */
	private Map<Map<class_2769<?>, Comparable<?>>, S> siblings;

	protected class_2688(O owner, Map<class_2769<?>, Comparable<?>> entries) {
		this.owner = owner;
		this.entries = Collections.unmodifiableMap(new LinkedHashMap<>(entries));
	}

	void setSiblings(Map<Map<class_2769<?>, Comparable<?>>, S> siblings) {
		this.siblings = siblings;
	}

	public boolean method_28498(class_2769<?> property) {
		return entries.containsKey(property);
	}

	public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
		Comparable<?> value = entries.get(property);
		if (value == null) {
			throw new IllegalArgumentException("Cannot get property " + property.method_11899() + " as it does not exist in " + owner);
		}
		return property.method_11902().cast(value);
	}

	public <T extends Comparable<T>> Optional<T> method_28500(class_2769<T> property) {
		Comparable<?> value = entries.get(property);
		return value == null ? Optional.empty() : Optional.of(property.method_11902().cast(value));
	}

	public <T extends Comparable<T>, V extends T> S method_11657(class_2769<T> property, V value) {
		if (!entries.containsKey(property)) {
			throw new IllegalArgumentException("Cannot set property " + property.method_11899() + " as it does not exist in " + owner);
		}
		if (!property.method_11898().contains(value)) {
			throw new IllegalArgumentException("Cannot set property " + property.method_11899() + " to " + value + " on " + owner + ", it is not an allowed value");
		}
		Map<class_2769<?>, Comparable<?>> wanted = new LinkedHashMap<>(entries);
		wanted.put(property, value);
		return siblings.get(wanted);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(String.valueOf(owner));
		if (!entries.isEmpty()) {
			StringJoiner joiner = new StringJoiner(",", "[", "]");
			for (Map.Entry<class_2769<?>, Comparable<?>> e : entries.entrySet()) {
				joiner.add(e.getKey().method_11899() + "=" + valueName(e.getKey(), e.getValue()));
			}
			sb.append(joiner);
		}
		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	private static <T extends Comparable<T>> String valueName(class_2769<T> property, Comparable<?> value) {
		return property.method_11901((T) value);
	}
}
