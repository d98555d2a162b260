// Stand-in for Minecraft's MathHelper (host class; the mod runs against it here).
package net.minecraft;

/** Small math helpers. */
public final class class_3532 {
	private class_3532() {
	}

	public static double method_15350(double value, double min, double max) {
		return value < min ? min : Math.min(value, max);
	}

	/**
	 * Exact here; the game reads sine from a table.
	 */
	public static float method_15374(float radians) {
		return (float) Math.sin(radians);
	}

	public static float method_15362(float radians) {
		return (float) Math.cos(radians);
	}

	public static float method_16439(float delta, float start, float end) {
		return start + delta * (end - start);
	}

	/** Lerp between two angles in degrees along the shorter way round. */
	public static float method_17821(float delta, float start, float end) {
		float diff = (end - start) % 360.0F;
		if (diff >= 180.0F) diff -= 360.0F;
		if (diff < -180.0F) diff += 360.0F;
		return start + delta * diff;
	}
}
