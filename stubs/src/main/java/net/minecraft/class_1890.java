// Stand-in for Minecraft's EnchantmentHelper (host class; the mod runs against it here).
package net.minecraft;

import java.util.Map;

public final class class_1890 {
	private class_1890() {}

	/** The level of {@code enchantment} on {@code stack} (its enchantments component), 0 when absent. */
	public static int method_8225(class_6880<class_1887> enchantment, class_1799 stack) {
		Map<class_5321<class_1887>, Integer> enchantments = stack.method_58694(class_9334.ENCHANTMENTS);
		if (enchantments == null || !(enchantment instanceof class_6880.class_6883<class_1887> reference)) return 0;
		return enchantments.getOrDefault(reference.registryKey(), 0);
	}
}
