// Stand-in for Minecraft's Formatting (host class; the mod runs against it here).
package net.minecraft;

/** Text colours the mod uses; {@code toString()} is the colour name. */
public enum class_124 {
	field_1075("aqua"),
	field_1060("green"),
	field_1054("yellow"),
	field_1065("gold"),
	field_1080("gray");

	private final String colorName;

	class_124(String colorName) {
		this.colorName = colorName;
	}

	@Override
	public String toString() {
		// Gives the colour name here; Minecraft's Formatting gives its section-sign code instead.
		return colorName;
	}
}
