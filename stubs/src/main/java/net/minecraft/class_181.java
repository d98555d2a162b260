// Stand-in for Minecraft's LootContextParameters (host class; the mod runs against it here).
package net.minecraft;

public final class class_181 {
	public static final class_169<class_1799> field_1229 = new class_169<>("minecraft:tool");

	private class_181() {}
}
