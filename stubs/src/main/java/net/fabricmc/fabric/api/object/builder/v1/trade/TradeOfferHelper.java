// Stand-in for Fabric API's TradeOfferHelper (host API; the mod runs against it here).
package net.fabricmc.fabric.api.object.builder.v1.trade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import net.minecraft.class_3852;
import net.minecraft.class_3853;
import net.minecraft.class_5321;

public final class TradeOfferHelper {
	private static final Map<class_5321<class_3852>, Map<Integer, List<class_3853.class_1652>>> OFFERS = new HashMap<>();

	private TradeOfferHelper() {}

	/** Hands {@code factories} the live offer list of the profession at that level, at once. */
	public static synchronized void registerVillagerOffers(class_5321<class_3852> profession, int level,
			Consumer<List<class_3853.class_1652>> factories) {
		factories.accept(OFFERS.computeIfAbsent(profession, p -> new HashMap<>())
				.computeIfAbsent(level, l -> new ArrayList<>()));
	}

	/** Stand-in only: the trade factories registered for a profession at a level (empty when none). */
	public static synchronized List<class_3853.class_1652> getOffers(class_5321<class_3852> profession, int level) {
		return List.copyOf(OFFERS.getOrDefault(profession, Map.of()).getOrDefault(level, List.of()));
	}
}
