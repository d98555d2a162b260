/*
 * Fires the loot-table modify event on an empty table for five keys, each with its own chance, and
 * rolls the result with a random source fixed to one value. Whether the decoration drops then
 * depends only on that value against the chance, and only tables from the vanilla and mod sources
 * may be changed.
 */
package com.synofen.aquarium;

import static org.junit.jupiter.api.Assertions.assertEquals;

import host.ExampleHost;

import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_39;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_5819;

import org.junit.jupiter.api.Test;

/** Which loot tables get a decoration, with what chance. */
class LootInjectionsTest {

	/** A random source whose every float is {@code value}. */
	private static class_5819 always(float value) {
		// Every float is the given value and every bounded int is 0, which makes each roll
		// deterministic.
		return new class_5819() {
			@Override
			public float method_43057() {
				return value;
			}

			@Override
			public int method_43048(int bound) {
				return 0;
			}
		};
	}

	private final ExampleHost host = new ExampleHost();

	/** An empty table with the modify event fired for {@code key}, rolled once with every float {@code roll}. */
	private List<class_1799> roll(class_5321<class_52> key, LootTableSource source, float roll) {
		class_52.class_53 builder = new class_52.class_53();
		// The event's invoker runs every registered listener on the empty builder, so any drop in
		// the result came from a listener.
		LootTableEvents.MODIFY.invoker().modifyLootTable(key, builder, source, host.world.method_30349());
		return builder.build().roll(always(roll));
	}

	@Test
	void builtInTablesGetTheirItemAtTheirChanceAndOthersAreLeftAlone() {
		Map<class_5321<class_52>, Float> chances = Map.of(class_39.field_665, 0.4f, class_39.field_880, 0.2f,
				class_39.field_841, 0.2f, class_39.field_300, 0.3f, class_39.field_397, 0.2f);
		chances.forEach((key, chance) -> {
			class_1792 item = key == class_39.field_300 || key == class_39.field_397
					? Aquarium.OCEAN_RUIN_DECORATION : Aquarium.SHIPWRECK_DECORATION;
			for (LootTableSource builtin : new LootTableSource[] {LootTableSource.VANILLA, LootTableSource.MOD}) {
				// A roll just under the chance gives exactly one item and a roll just over gives
				// none, e.g. 0.399 and 0.401 for a 0.4 table.
				List<class_1799> drops = roll(key, builtin, chance - 0.001f);
				assertEquals(1, drops.size(), key + " " + builtin);
				assertEquals(item, drops.get(0).method_7909(), key.toString());
				assertEquals(1, drops.get(0).method_7947());
				assertEquals(List.of(), roll(key, builtin, chance + 0.001f), key + " " + builtin);
			}
			// Data-pack and replaced tables stay empty even with a roll of 0, which would pass any
			// chance.
			assertEquals(List.of(), roll(key, LootTableSource.DATA_PACK, 0f), key.toString());
			assertEquals(List.of(), roll(key, LootTableSource.REPLACED, 0f), key.toString());
		});
	}
}
