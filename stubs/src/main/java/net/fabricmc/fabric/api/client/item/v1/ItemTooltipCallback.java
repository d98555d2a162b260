// Stand-in for Fabric API's ItemTooltipCallback (host API; the mod runs against it here).
package net.fabricmc.fabric.api.client.item.v1;

import java.util.List;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1799;
import net.minecraft.class_2561;

import org.jspecify.annotations.Nullable;

@FunctionalInterface
public interface ItemTooltipCallback {
	Event<ItemTooltipCallback> EVENT = EventFactory.createArrayBacked(ItemTooltipCallback.class,
		listeners -> (stack, context, type, lines) -> {
			for (ItemTooltipCallback listener : listeners) {
				listener.getTooltip(stack, context, type, lines);
			}
		});

	/**
	 * {@code context} and {@code type} stand for the game's tooltip context and tooltip type; the
	 * mod reads neither, so they are untyped here and the example may pass null.
	 */
	void getTooltip(class_1799 stack, @Nullable Object context, @Nullable Object type, List<class_2561> lines);
}
