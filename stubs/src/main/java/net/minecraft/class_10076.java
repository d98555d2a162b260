// Stand-in for Minecraft's TropicalFishEntityRenderState (host class; the mod runs against it here).
package net.minecraft;

import org.jspecify.annotations.Nullable;

public class class_10076 extends class_10042 {
	/** The fish's pattern; its size picks the small or large model. */
	public class_1474.@Nullable class_1475 field_53598;
	public int field_53599 = -1;

	public class_10076() {}
}
