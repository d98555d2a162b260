// Stand-in for Minecraft's PlayerInventory (host class; the mod runs against it here).
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A player's 36 main slots; the selected one (slot 0) is the main hand. */
public class class_1661 {
	private final List<class_1799> main = new ArrayList<>(Collections.nCopies(36, class_1799.field_8037));

	/**
	 * Puts {@code stack} into the inventory: first onto stacks of the same item and components up to their max
	 * count, then into empty slots. What was taken is removed from {@code stack}; true when all of it fit.
	 */
	public boolean method_7394(class_1799 stack) {
		if (stack.method_7960()) return false;
		for (class_1799 slot : main) {
			if (stack.method_7960()) break;
			if (slot.method_7960() || !class_1799.canMerge(slot, stack)) continue;
			int moved = Math.min(stack.method_7947(), slot.getMaxCount() - slot.method_7947());
			if (moved <= 0) continue;
			slot.setCount(slot.method_7947() + moved);
			stack.method_7934(moved);
		}
		for (int i = 0; i < main.size() && !stack.method_7960(); i++) {
			if (!main.get(i).method_7960()) continue;
			int moved = Math.min(stack.method_7947(), stack.getMaxCount());
			class_1799 placed = stack.method_7972();
			placed.setCount(moved);
			main.set(i, placed);
			stack.method_7934(moved);
		}
		return stack.method_7960();
	}

	/** Stand-in only: the stack in slot {@code slot} (0..35). */
	public class_1799 getStack(int slot) {
		return main.get(slot);
	}

	/** Stand-in only: puts {@code stack} into slot {@code slot} (0..35). */
	public void setStack(int slot, class_1799 stack) {
		main.set(slot, stack);
	}

	/** Stand-in only: number of slots. */
	public int size() {
		return main.size();
	}

	class_1799 getMainHandStack() {
		// Always slot 0 here; in Minecraft the main hand is whichever hotbar slot is selected, 0
		// to 8.
		return main.get(0);
	}

	void setMainHandStack(class_1799 stack) {
		main.set(0, stack);
	}
}
