// Stand-in for Minecraft's EntityRenderState (host class; the mod runs against it here).
package net.minecraft;

public class class_10017 {
	/** Entity age in ticks plus the partial tick. */
	public float field_53328;
	/** Packed light (block light in bits 4..7, sky light in bits 20..23). */
	public int field_61820;

	public class_10017() {}
}
