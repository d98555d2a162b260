// Stand-in for Minecraft's ProjectileEntity (host class; the mod runs against it here).
package net.minecraft;

/** Something thrown or shot. */
public class class_1676 extends class_1297 {
	public class_1676(class_1299<? extends class_1676> type, class_1937 world) {
		super(type, world);
	}
}
