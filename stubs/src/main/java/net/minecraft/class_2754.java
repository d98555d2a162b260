// Stand-in for Minecraft's EnumProperty (host class; the mod runs against it here).
package net.minecraft;

import java.util.List;
import java.util.Optional;
import java.util.function.Function;

public final class class_2754<T extends Enum<T>> extends class_2769<T> {
	private final List<T> values;
	private final Function<T, String> namer;

	/** Stand-in only: an enum property over all constants of {@code type}, each named by {@code namer}. */
	public class_2754(String name, Class<T> type, Function<T, String> namer) {
		super(name, type);
		this.values = List.of(type.getEnumConstants());
		this.namer = namer;
	}

	@Override
	public List<T> method_11898() {
		return values;
	}

	@Override
	public String method_11901(T value) {
		return namer.apply(value);
	}

	@Override
	public Optional<T> method_11900(String value) {
		for (T v : values) {
			if (namer.apply(v).equals(value)) return Optional.of(v);
		}
		return Optional.empty();
	}
}
