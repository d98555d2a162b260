// Stand-in for Minecraft's camera render state of the newer render pipeline (host class; the mod runs against it here).
package net.minecraft;

/** The camera snapshot passed along to renderers; the mod only hands it on. */
public class class_12075 {
	public class_12075() {}
}
