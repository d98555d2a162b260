// Stand-in for Minecraft's LootCondition (host class; the mod runs against it here).
package net.minecraft;

public interface class_5341 {
	/** Stand-in only: whether the condition holds for this roll. */
	boolean test(class_5819 random);

	@FunctionalInterface
	interface class_210 {
		/** Stand-in only: builds the condition. */
		class_5341 build();
	}
}
