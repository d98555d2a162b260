// Stand-in for Minecraft's SchoolingFishEntity (host class; the mod runs against it here).
package net.minecraft;

/** A fish that swims in schools (cod, salmon, tropical fish). */
public class class_1425 extends class_1422 {
	public class_1425(class_1299<? extends class_1425> type, class_1937 world) {
		super(type, world);
	}
}
