// Stand-in for Minecraft's ItemDispenserBehavior (host class; the mod runs against it here).
package net.minecraft;

/** The default dispenser behaviour: throws one item out of the dispenser's front. */
public class class_2347 implements class_2357 {
	@Override
	public final class_1799 dispense(class_2342 pointer, class_1799 stack) {
		// Minecraft's dispense also plays a sound and shows smoke; this stub does neither.
		return method_10135(pointer, stack);
	}

	/** Ejects one item of {@code stack} as an item entity in front of the dispenser; returns the shrunk stack. */
	protected class_1799 method_10135(class_2342 pointer, class_1799 stack) {
		if (stack.method_7960()) {
			return stack;
		}
		class_2350 facing = pointer.comp_1969().method_11654(class_2315.field_10918);
		class_2382 step = facing.method_62675();
		class_1799 one = new class_1799(stack.method_7909());
		one.method_59692(stack.method_57380());
		stack.method_7934(1);
		class_2338 at = pointer.comp_1968();
		double x = at.method_10263() + 0.5 + 0.7 * step.method_10263();
		double y = at.method_10264() + 0.5 + 0.7 * step.method_10264() - (step.method_10264() == 0 ? 0.15625 : 0.0);
		double z = at.method_10260() + 0.5 + 0.7 * step.method_10260();
		class_3218 world = pointer.comp_1967();
		world.method_8649(new class_1542(world, x, y, z, one));
		return stack;
	}
}
