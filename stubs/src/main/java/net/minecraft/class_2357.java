// Stand-in for Minecraft's DispenserBehavior (host class; the mod runs against it here).
package net.minecraft;

/** What a dispenser does with the stack it fires; returns what stays in the slot. */
public interface class_2357 {
	class_1799 dispense(class_2342 pointer, class_1799 stack);
}
