// Stand-in for Minecraft's MapColor (host class; the mod runs against it here).
package net.minecraft;

/** The colour a block shows on maps. */
public final class class_3620 {
	public static final class_3620 field_16024 = new class_3620(0x6699D8);

	private final int color;

	private class_3620(int color) {
		this.color = color;
	}
}
