// Stand-in for Minecraft's BlockEntityRenderState (host class; the mod runs against it here).
package net.minecraft;

/** Render-time snapshot of a block entity; filled by class_827.method_74331. */
public class class_11954 {
	/** The block entity's position. */
	public class_2338 field_62673;

	public class_11954() {}
}
