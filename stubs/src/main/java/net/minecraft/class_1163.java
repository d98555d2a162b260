// Stand-in for Minecraft's BiomeColors (host class; the mod runs against it here).
package net.minecraft;

public final class class_1163 {
	/** The stand-in world has no biomes: every position reports the ordinary water colour. */
	private static final int WATER_COLOR = 0x3F76E4;

	private class_1163() {}

	public static int method_4961(class_1920 world, class_2338 pos) {
		// A fixed colour for every position; Minecraft blends the water colours of the surrounding
		// biomes.
		return WATER_COLOR;
	}
}
