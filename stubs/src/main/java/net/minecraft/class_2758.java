// Stand-in for Minecraft's IntProperty (host class; the mod runs against it here).
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

public final class class_2758 extends class_2769<Integer> {
	private final List<Integer> values;

	public class_2758(String name, int min, int max) {
		super(name, Integer.class);
		if (min < 0 || max <= min) {
			throw new IllegalArgumentException("Bad range for " + name + ": " + min + ".." + max);
		}
		List<Integer> list = new ArrayList<>();
		for (int i = min; i <= max; i++) list.add(i);
		this.values = Collections.unmodifiableList(list);
	}

	@Override
	public List<Integer> method_11898() {
		return values;
	}

	@Override
	public String method_11901(Integer value) {
		return value.toString();
	}

	@Override
	public Optional<Integer> method_11900(String value) {
		try {
			int parsed = Integer.parseInt(value);
			return values.contains(parsed) ? Optional.of(parsed) : Optional.empty();
		} catch (NumberFormatException e) {
			return Optional.empty();
		}
	}
}
