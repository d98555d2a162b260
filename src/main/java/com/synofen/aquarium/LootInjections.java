package com.synofen.aquarium;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.minecraft.class_1792;
import net.minecraft.class_219;
import net.minecraft.class_39;
import net.minecraft.class_44;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_55;
import net.minecraft.class_77;

/// Injects decoration items into shipwreck and ocean ruin loot tables so
/// players who find those structures also find occasional tank-building
/// materials. Only fires on built-in loot tables.
final class LootInjections {
	/// Per-table drop chance for the SHIPWRECK_DECORATION item.
	private static final float SHIPWRECK_TREASURE_CHANCE = 0.4F;
	private static final float SHIPWRECK_SUPPLY_CHANCE = 0.2F;
	private static final float SHIPWRECK_MAP_CHANCE = 0.2F;

	/// Per-table drop chance for the OCEAN_RUIN_DECORATION item.
	private static final float OCEAN_RUIN_BIG_CHANCE = 0.3F;
	private static final float OCEAN_RUIN_SMALL_CHANCE = 0.2F;

	private LootInjections() {}

	static void register() {
		LootTableEvents.MODIFY.register((key, tableBuilder, source, registries) -> {
			// Tables replaced or added by data packs are left untouched.
			if (!source.isBuiltin()) return;

			float chance = chanceFor(key);
			// Every table not listed in chanceFor stops here, before any item lookup.
			if (chance <= 0f) return;

			class_1792 item = itemFor(key);
			if (item == null) return;

			// One roll per table, kept only with the given chance, adding a single item.
			tableBuilder.pool(class_55.method_347()
					.method_352(class_44.method_32448(1f))
					.method_356(class_219.method_932(chance))
					.method_351(class_77.method_411(item))
					.method_355());
		});
	}

	private static float chanceFor(class_5321<class_52> key) {
		// Keys are compared by identity, which relies on loot table keys being the shared
		// constants.
		if (key == class_39.field_665) return SHIPWRECK_TREASURE_CHANCE;
		if (key == class_39.field_880) return SHIPWRECK_SUPPLY_CHANCE;
		if (key == class_39.field_841) return SHIPWRECK_MAP_CHANCE;
		if (key == class_39.field_300) return OCEAN_RUIN_BIG_CHANCE;
		if (key == class_39.field_397) return OCEAN_RUIN_SMALL_CHANCE;
		return 0f;
	}

	private static class_1792 itemFor(class_5321<class_52> key) {
		if (key == class_39.field_665 || key == class_39.field_880 || key == class_39.field_841) {
			return Aquarium.SHIPWRECK_DECORATION;
		}
		if (key == class_39.field_300 || key == class_39.field_397) {
			return Aquarium.OCEAN_RUIN_DECORATION;
		}
		return null;
	}
}
