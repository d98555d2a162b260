/*
 * Appends summary lines for a tank's NBT: the fish total with counts per species, then the plant
 * count, floor name and structure count. Each section appears only when its data is non-empty.
 */
package com.synofen.aquarium.client;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

/**
 * Item-tooltip contents for the aquarium tank item.
 */
@Environment(EnvType.CLIENT)
final class AquariumTankTooltip {
    private AquariumTankTooltip() {}

    static void append(class_2487 nbt, List<class_2561> lines) {
        class_2499 fishList = nbt.method_68569("Fish");
        if (!fishList.isEmpty()) {
            // Group catches by species so the tooltip reads "3× Salmon" rather than
            // a wall of identical rows.
            Map<String, Integer> countsBySpecies = new TreeMap<>();
            for (int i = 0; i < fishList.size(); i++) {
                if (!(fishList.get(i) instanceof class_2487 entry)) continue;
                // A missing Entity compound or id counts under "minecraft:fish". The TreeMap lists
                // species in alphabetical order of their full ids.
                String entityId = entry.method_68568("Entity").method_68564("id", "minecraft:fish");
                countsBySpecies.merge(entityId, 1, Integer::sum);
            }
            // The total uses the raw list size, while the species rows count only compound
            // entries.
            lines.add(class_2561.method_43470("Fish: " + fishList.size()).method_27692(class_124.field_1075));
            for (Map.Entry<String, Integer> e : countsBySpecies.entrySet()) {
                lines.add(class_2561.method_43470("  • " + e.getValue() + "× " + prettyName(e.getKey()))
                        .method_27692(class_124.field_1080));
            }
        }
        class_2499 plantsList = nbt.method_68569("Plants");
        if (!plantsList.isEmpty()) {
            lines.add(class_2561.method_43470("Plants: " + plantsList.size())
                    .method_27692(class_124.field_1060));
        }
        String floorId = nbt.method_68564("Floor", "");
        if (!floorId.isEmpty()) {
            lines.add(class_2561.method_43470("Floor: " + prettyName(floorId))
                    .method_27692(class_124.field_1054));
        }
        class_2499 scenes = nbt.method_68569("SceneStructures");
        if (!scenes.isEmpty()) {
            lines.add(class_2561.method_43470("Structures: " + scenes.size())
                    .method_27692(class_124.field_1065));
        }
    }

    /** "minecraft:tropical_fish" -> "Tropical Fish". */
    private static String prettyName(String fullId) {
        // An id that fails to parse is used whole, namespace included.
        class_2960 id = class_2960.method_12829(fullId);
        String path = id != null ? id.method_12832() : fullId;
        StringBuilder out = new StringBuilder(path.length());
        boolean capitalize = true;
        for (char c : path.toCharArray()) {
            // Each underscore becomes a space and capitalises the next character. Other letters
            // keep their case, so "sea_PICKLE" gives "Sea PICKLE".
            if (c == '_') {
                out.append(' ');
                capitalize = true;
            } else if (capitalize) {
                out.append(Character.toUpperCase(c));
                capitalize = false;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }
}
