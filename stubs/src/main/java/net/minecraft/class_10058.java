// Stand-in for Minecraft's PufferfishEntityRenderState (host class; the mod runs against it here).
package net.minecraft;

public class class_10058 extends class_10042 {
	/** Inflation stage 0..2. */
	public int field_53551;

	public class_10058() {}
}
