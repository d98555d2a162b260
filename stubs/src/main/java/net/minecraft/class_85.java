// Stand-in for Minecraft's LeafEntry (host class; the mod runs against it here).
package net.minecraft;

public abstract class class_85 extends class_79 {
	public abstract static class class_86 extends class_79.class_80 {
	}
}
