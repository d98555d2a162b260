// Stand-in for Minecraft's ItemEntity (host class; the mod runs against it here).
package net.minecraft;

/** A dropped stack lying in the world. */
public class class_1542 extends class_1297 {
	private final class_1799 stack;

	public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
		super(class_1299.ITEM, world);
		// No velocity is set here; Minecraft gives a newly created item a small random push.
		this.stack = stack;
		method_23327(x, y, z);
	}

	/** The dropped stack. */
	public class_1799 method_6983() {
		return stack;
	}

	@Override
	public String toString() {
		return "item " + stack + " at " + format(method_23317()) + " " + format(method_23318()) + " " + format(method_23321());
	}
}
