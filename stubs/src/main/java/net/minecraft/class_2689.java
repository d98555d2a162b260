// Stand-in for Minecraft's StateManager (host class; the mod runs against it here).
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class class_2689<O, S extends class_2688<O, S>> {
	private final Map<String, class_2769<?>> properties;
	private final List<S> states;

	private class_2689(O owner, Map<String, class_2769<?>> properties, Factory<O, S> factory) {
		this.properties = Collections.unmodifiableMap(new LinkedHashMap<>(properties));
		List<Map<class_2769<?>, Comparable<?>>> combos = new ArrayList<>();
		combos.add(new LinkedHashMap<>());
		for (class_2769<?> property : properties.values()) {
			List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
			for (Map<class_2769<?>, Comparable<?>> combo : combos) {
				for (Comparable<?> value : property.method_11898()) {
					Map<class_2769<?>, Comparable<?>> extended = new LinkedHashMap<>(combo);
					extended.put(property, value);
					next.add(extended);
				}
			}
			combos = next;
		}
		Map<Map<class_2769<?>, Comparable<?>>, S> byValues = new HashMap<>();
		List<S> created = new ArrayList<>();
		for (Map<class_2769<?>, Comparable<?>> combo : combos) {
			S state = factory.create(owner, combo);
			byValues.put(combo, state);
			created.add(state);
		}
		Map<Map<class_2769<?>, Comparable<?>>, S> shared = Collections.unmodifiableMap(byValues);
		for (S state : created) state.setSiblings(shared);
		this.states = Collections.unmodifiableList(created);
	}

	/** Stand-in only: the first state, with every property at its first value. */
	public S method_11664() {
		return states.get(0);
	}

	/** Looks up one of the owner's properties by name; null when it has none of that name. */
	public class_2769<?> method_11663(String name) {
		return properties.get(name);
	}

	/** Stand-in only: how the manager builds each state from its owner and property values. */
	@FunctionalInterface
	public interface Factory<O, S> {
		S create(O owner, Map<class_2769<?>, Comparable<?>> values);
	}

	public static class class_2690<O, S extends class_2688<O, S>> {
		private final O owner;
		private final Map<String, class_2769<?>> properties = new LinkedHashMap<>();

		public class_2690(O owner) {
			this.owner = owner;
		}

		public class_2690<O, S> method_11667(class_2769<?>... added) {
			for (class_2769<?> property : added) {
				// Only duplicate names are rejected here; Minecraft also rejects invalid property
				// names and properties with fewer than two values.
				if (properties.containsKey(property.method_11899())) {
					throw new IllegalArgumentException("Duplicate property " + property.method_11899() + " on " + owner);
				}
				properties.put(property.method_11899(), property);
			}
			return this;
		}

		/** Stand-in only: builds the manager holding one state per combination of property values. */
		public class_2689<O, S> build(Factory<O, S> factory) {
			return new class_2689<>(owner, properties, factory);
		}
	}
}
