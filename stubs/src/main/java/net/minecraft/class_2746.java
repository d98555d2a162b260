// Stand-in for Minecraft's BooleanProperty (host class; the mod runs against it here).
package net.minecraft;

import java.util.List;
import java.util.Optional;

public final class class_2746 extends class_2769<Boolean> {
	/**
	 * Lists false first, whereas the game's BooleanProperty lists true first.
	 */
	private static final List<Boolean> VALUES = List.of(false, true);

	public class_2746(String name) {
		super(name, Boolean.class);
	}

	@Override
	public List<Boolean> method_11898() {
		return VALUES;
	}

	@Override
	public String method_11901(Boolean value) {
		return value.toString();
	}

	@Override
	public Optional<Boolean> method_11900(String value) {
		return switch (value) {
			case "true" -> Optional.of(true);
			case "false" -> Optional.of(false);
			default -> Optional.empty();
		};
	}
}
