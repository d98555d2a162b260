package com.synofen.aquarium.client;

import com.synofen.aquarium.Aquarium;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.minecraft.class_124;
import net.minecraft.class_1792;
import net.minecraft.class_2561;

/**
 * Adds a gray description line under four Tankful items: the aquarium,
 * the shipwreck and ocean ruin decorations, and the fish food.
 *
 * <p>Implemented via Fabric's {@link ItemTooltipCallback}. Client-only.
 */
@Environment(EnvType.CLIENT)
public final class TankfulTooltips {
    private TankfulTooltips() {}

    public static void register() {
        // Runs for every item tooltip, so the lookup returns quickly with null for items that are
        // not Tankful's.
        ItemTooltipCallback.EVENT.register((stack, context, type, lines) -> {
            class_1792 item = stack.method_7909();
            String keySuffix = keyFor(item);
            if (keySuffix != null) {
                // The key is translated on display; an absent translation shows the raw key. Gray
                // styling matches descriptive text.
                lines.add(class_2561.method_43471(keySuffix).method_27692(class_124.field_1080));
            }
        });
    }

    private static String keyFor(class_1792 item) {
        // Identity comparison works because each item is a single registered instance.
        if (item == Aquarium.AQUARIUM_ITEM) return "item.tankful.aquarium.tooltip";
        if (item == Aquarium.SHIPWRECK_DECORATION) return "item.tankful.shipwreck_decoration.tooltip";
        if (item == Aquarium.OCEAN_RUIN_DECORATION) return "item.tankful.ocean_ruin_decoration.tooltip";
        if (item == Aquarium.FISH_FOOD) return "item.tankful.fish_food.tooltip";
        // Null means no extra line is added.
        return null;
    }
}
