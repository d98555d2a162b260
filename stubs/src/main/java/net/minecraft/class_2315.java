// Stand-in for Minecraft's DispenserBlock (host class; the mod runs against it here).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** A block that fires the items in its inventory through the behaviour registered for each item. */
public class class_2315 extends class_2237 {
	public static final class_2754<class_2350> field_10918 = new class_2754<>("facing", class_2350.class, class_2350::toString);
	private static final Map<class_1792, class_2357> BEHAVIORS = new HashMap<>();
	private static final class_2357 DEFAULT_BEHAVIOR = new class_2347();

	public class_2315(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9564().method_11657(field_10918, class_2350.field_11043));
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_10918);
	}

	@Override
	public class_2586 method_10123(class_2338 pos, class_2680 state) {
		return new class_2601(pos, state);
	}

	public static void method_10009(class_1935 item, class_2357 behavior) {
		BEHAVIORS.put(item.method_8389(), behavior);
	}

	/** Stand-in only: the behaviour registered for the item of {@code stack}, or the plain item ejection. */
	public static class_2357 behaviorFor(class_1799 stack) {
		return BEHAVIORS.getOrDefault(stack.method_7909(), DEFAULT_BEHAVIOR);
	}

	/**
	 * Stand-in only: fires the dispenser at {@code pos} once, as a redstone pulse does: the first non-empty
	 * slot goes through {@link #behaviorFor} and the slot gets what the behaviour returns. False when the
	 * block is no dispenser or it is empty.
	 */
	public static boolean fire(class_3218 world, class_2338 pos) {
		class_2680 state = world.method_8320(pos);
		if (!(state.method_26204() instanceof class_2315) || !(world.method_8321(pos) instanceof class_2601 dispenser)) {
			return false;
		}
		// Takes the first non-empty slot; Minecraft picks one of the non-empty slots at random.
		for (int slot = 0; slot < 9; slot++) {
			class_1799 stack = dispenser.getStack(slot);
			if (!stack.method_7960()) {
				class_2342 pointer = new class_2342(world, pos.method_10062(), state, dispenser);
				dispenser.setStack(slot, behaviorFor(stack).dispense(pointer, stack));
				return true;
			}
		}
		return false;
	}
}
