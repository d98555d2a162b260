// Stand-in for Minecraft's TradeOffer (host class; the mod runs against it here).
package net.minecraft;

import java.util.Locale;

/** One villager trade: what is paid, what is sold, how often, and the experience it gives. */
public final class class_1914 {
	private final class_9306 firstBuyItem;
	private final class_1799 sellItem;
	private final int maxUses;
	private final int merchantExperience;
	private final float priceMultiplier;

	public class_1914(class_9306 firstBuyItem, class_1799 sellItem, int maxUses, int merchantExperience,
			float priceMultiplier) {
		this.firstBuyItem = firstBuyItem;
		this.sellItem = sellItem;
		this.maxUses = maxUses;
		this.merchantExperience = merchantExperience;
		this.priceMultiplier = priceMultiplier;
	}

	@Override
	public String toString() {
		return firstBuyItem + " -> " + sellItem + String.format(Locale.ROOT, " (max uses %d, xp %d, price multiplier %s)",
				maxUses, merchantExperience, priceMultiplier);
	}
}
