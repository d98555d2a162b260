// Stand-in for Minecraft's Property (host class; the mod runs against it here).
package net.minecraft;

import java.util.List;
import java.util.Optional;

public abstract class class_2769<T extends Comparable<T>> {
	private final String name;
	private final Class<T> type;

	protected class_2769(String name, Class<T> type) {
		this.name = name;
		this.type = type;
	}

	public String method_11899() {
		return name;
	}

	public Class<T> method_11902() {
		return type;
	}

	/** Every value this property can take, in order; the first is the default for new state managers. */
	public abstract List<T> method_11898();

	public abstract String method_11901(T value);

	public abstract Optional<T> method_11900(String value);

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{name=" + name + ", values=" + method_11898() + "}";
	}
}
