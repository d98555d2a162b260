// Stand-in for Minecraft's TradeOffers (host class; the mod runs against it here).
package net.minecraft;

import org.jetbrains.annotations.Nullable;

public final class class_3853 {
	private class_3853() {}

	/** Makes one trade offer for a villager; null for none. */
	@FunctionalInterface
	public interface class_1652 {
		@Nullable
		class_1914 method_7246(class_3218 world, class_1297 entity, class_5819 random);
	}
}
