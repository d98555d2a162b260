// Stand-in for Minecraft's NbtHelper (host class; the mod runs against it here).
package net.minecraft;

import java.util.Optional;

/** Block states from NBT. */
public final class class_2512 {
	private class_2512() {
	}

	/**
	 * Reads {@code {Name:"ns:path", Properties:{key:"value"}}}: the block comes from {@code blocks}
	 * (air when missing or unknown), then each property the block has is set from its string value;
	 * unknown properties and values that do not parse are left at the default.
	 */
	public static class_2680 method_10681(class_7871<class_2248> blocks, class_2487 nbt) {
		if (!nbt.method_10545("Name")) return class_2246.field_10124.method_9564();
		class_2960 id = class_2960.method_12829(nbt.method_68564("Name", ""));
		// An invalid name yields air here; Minecraft's Identifier.of throws instead.
		if (id == null) return class_2246.field_10124.method_9564();
		Optional<? extends class_6880<class_2248>> entry = blocks.method_46746(class_5321.method_29179(class_7924.field_41254, id));
		if (entry.isEmpty()) return class_2246.field_10124.method_9564();
		class_2248 block = entry.get().comp_349();
		class_2680 state = block.method_9564();
		class_2487 properties = nbt.method_68568("Properties");
		var manager = block.method_9595();
		for (String key : properties.method_10541()) {
			class_2769<?> property = manager.method_11663(key);
			if (property == null) continue;
			state = with(state, property, properties.method_68564(key, ""));
		}
		return state;
	}

	private static <T extends Comparable<T>> class_2680 with(class_2680 state, class_2769<T> property, String value) {
		Optional<T> parsed = property.method_11900(value);
		return parsed.isPresent() ? state.method_11657(property, parsed.get()) : state;
	}
}
