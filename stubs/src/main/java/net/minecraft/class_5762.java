// Stand-in for Minecraft's AxolotlEntity (host class; the mod runs against it here).
package net.minecraft;

/** The axolotl. */
public class class_5762 extends class_1309 {
	public class_5762(class_1299<? extends class_5762> type, class_1937 world) {
		super(type, world);
	}
}
