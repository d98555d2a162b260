// Stand-in for Minecraft's GuardianEntity (host class; the mod runs against it here).
package net.minecraft;

/** The guardian. */
public class class_1577 extends class_1309 {
	public class_1577(class_1299<? extends class_1577> type, class_1937 world) {
		super(type, world);
	}
}
