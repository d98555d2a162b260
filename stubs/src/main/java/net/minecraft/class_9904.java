// Stand-in for Minecraft's WireOrientation (host class; the mod runs against it here).
package net.minecraft;

/** Which way a redstone update travels; this stand-in's world passes none (null). */
public final class class_9904 {
	private class_9904() {
	}
}
