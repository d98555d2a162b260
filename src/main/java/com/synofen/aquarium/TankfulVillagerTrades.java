package com.synofen.aquarium;

import net.fabricmc.fabric.api.object.builder.v1.trade.TradeOfferHelper;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1914;
import net.minecraft.class_3852;
import net.minecraft.class_3853;
import net.minecraft.class_9306;

/**
 * Level-5 villager trade: six of an item for four aquarium items.
 * Registered via Fabric API's {@link TradeOfferHelper}.
 */
public final class TankfulVillagerTrades {
	private TankfulVillagerTrades() {}

	public static void register() {
		// Each trade allows 12 uses and gives 30 experience, with a 0.05 price multiplier.
		TradeOfferHelper.registerVillagerOffers(class_3852.field_17057, 5, factories ->
				factories.add((class_3853.class_1652)
						(world, entity, random) -> new class_1914(
								new class_9306(class_1802.field_8687, 6),
								new class_1799(Aquarium.AQUARIUM_ITEM, 4),
								12,
								30,
								0.05f)));
	}
}
