// Stand-in for Minecraft's PlayerEntity (host class; the mod runs against it here).
package net.minecraft;

/** A player: an inventory whose selected slot is the main hand, abilities, and item dropping. */
public class class_1657 extends class_1309 {
	private final class_1661 inventory = new class_1661();
	private final class_1656 abilities = new class_1656();
	private class_1799 offHand = class_1799.field_8037;

	/** Stand-in only: a player in {@code world}. */
	public class_1657(class_1937 world) {
		super(class_1299.PLAYER, world);
	}

	public class_1661 method_31548() {
		return inventory;
	}

	public class_1656 method_31549() {
		return abilities;
	}

	public class_1799 method_6047() {
		return inventory.getMainHandStack();
	}

	public void method_6122(class_1268 hand, class_1799 stack) {
		if (hand == class_1268.field_5808) {
			inventory.setMainHandStack(stack);
		} else {
			offHand = stack;
		}
	}

	/** Throws {@code stack} from the player's eyes into the world; null for an empty stack. */
	public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
		if (stack.method_7960()) return null;
		class_1542 item = new class_1542(method_37908(), method_23317(), method_23318() + 1.32, method_23321(), stack);
		method_37908().method_8649(item);
		return item;
	}
}
