// Stand-in for Minecraft's RenderLayer (host class; the mod runs against it here).
package net.minecraft;

import org.jspecify.annotations.Nullable;

/** A named render layer, optionally bound to a texture; it only labels what is submitted with it. */
public class class_1921 {
	private final String name;
	private final @Nullable class_2960 texture;

	/** Stand-in-only constructor. */
	public class_1921(String name, @Nullable class_2960 texture) {
		this.name = name;
		this.texture = texture;
	}

	@Override
	public String toString() {
		return texture == null ? name : name + " " + texture;
	}
}
