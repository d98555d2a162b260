// Stand-in for Minecraft's SnowballEntity (host class; the mod runs against it here).
package net.minecraft;

/** A thrown snowball, shown as the stack it was made with. */
public class class_1680 extends class_1676 {
	private final class_1799 stack;

	public class_1680(class_1937 world, double x, double y, double z, class_1799 stack) {
		super(class_1299.SNOWBALL, world);
		this.stack = stack;
		method_23327(x, y, z);
	}

	/** Stand-in only: the stack the snowball is drawn as. */
	public class_1799 getStack() {
		return stack;
	}
}
