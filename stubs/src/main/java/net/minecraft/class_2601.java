// Stand-in for Minecraft's DispenserBlockEntity (host class; the mod runs against it here).
package net.minecraft;

/** A dispenser's nine-slot inventory. */
public class class_2601 extends class_2586 {
	private final class_1799[] slots = new class_1799[9];

	public class_2601(class_2338 pos, class_2680 state) {
		super(class_2591.field_11887, pos, state);
	}

	/** Puts {@code stack} into the first empty slot; returns what did not fit (empty when it did). */
	public class_1799 method_11075(class_1799 stack) {
		for (int i = 0; i < slots.length; i++) {
			// Only empty slots take the stack; Minecraft also tops up slots holding a matching
			// stack.
			if (slots[i] == null || slots[i].method_7960()) {
				slots[i] = stack;
				return new class_1799(class_1802.field_8162);
			}
		}
		return stack;
	}

	/** Stand-in only: the stack in slot {@code slot} (0..8); an empty stack when none. */
	public class_1799 getStack(int slot) {
		class_1799 stack = slots[slot];
		return stack != null ? stack : new class_1799(class_1802.field_8162);
	}

	/** Stand-in only: replaces the stack in slot {@code slot} (0..8). */
	public void setStack(int slot, class_1799 stack) {
		slots[slot] = stack;
	}
}
