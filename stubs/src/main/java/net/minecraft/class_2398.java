// Stand-in for Minecraft's ParticleTypes (host class; the mod runs against it here).
package net.minecraft;

/** The vanilla particles the mod spawns. */
public final class class_2398 {
	public static final class_2400 field_11202 = of("splash");
	public static final class_2400 field_11247 = of("bubble");
	public static final class_2400 field_11241 = of("bubble_pop");

	private class_2398() {}

	private static class_2400 of(String path) {
		return new class_2400(class_2960.method_60655("minecraft", path));
	}
}
