// Stand-in for Minecraft's atlas ids (host class; the mod runs against it here).
package net.minecraft;

public final class class_10725 {
	/** The block atlas. */
	public static final class_2960 field_56382 = class_2960.method_60655("minecraft", "blocks");

	private class_10725() {}
}
