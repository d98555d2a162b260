// Stand-in for Minecraft's DolphinEntity (host class; the mod runs against it here).
package net.minecraft;

/** The dolphin. */
public class class_1433 extends class_1309 {
	public class_1433(class_1299<? extends class_1433> type, class_1937 world) {
		super(type, world);
	}
}
