/*
 * Builds a two-cell tank through the example host's commands and checks what the client side makes
 * of it. The tests cover the rendered fish, food, plants, structures and floor, the block model's
 * faces and tints, the structure mesh cache across a resource reload, item tooltips, the packed
 * tank item's rendering, and the config screen's save and cancel paths. Each test works on its own
 * host. The config test redirects the config directory and restores the shared config afterwards.
 */
package com.synofen.aquarium.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.synofen.aquarium.AquariumConfig;

import host.ExampleHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1299;
import net.minecraft.class_2960;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client jobs, driven through the example's client verbs on a two-cell tank. */
class ClientJobsTest {

	/** A floor, a plant, a shipwreck, two cod and a pufferfish across both cells, and food. */
	private static final List<String> TANK = List.of("setblock 0 64 2 tankful:aquarium", "setblock 1 64 2 tankful:aquarium",
			"use 0 64 2 FLOOR", "use 0 64 2 minecraft:kelp", "use 0 64 2 tankful:shipwreck_decoration",
			"use 0 64 2 minecraft:cod_bucket", "use 1 64 2 minecraft:cod_bucket", "use 1 64 2 minecraft:pufferfish_bucket",
			"use 0 64 2 tankful:fish_food", "tick 5");

	/**
	 * FLOOR in the shared command list is replaced by the given floor block id, so the same tank
	 * can be built on sand or on soul sand.
	 */
	private static ExampleHost tank(String floor) {
		ExampleHost host = new ExampleHost();
		for (String line : TANK) host.run(line.replace("FLOOR", floor));
		return host;
	}

	/** Breaks the plain cell (its contents move over), then packs the other one with Silk Touch. */
	private static ExampleHost packed() {
		ExampleHost host = tank("minecraft:sand");
		// The unsilked break comes first so its fish move into the remaining cell. The silk break
		// then packs everything, which is why the packed tank holds all three fish.
		host.run("break 1 64 2");
		host.run("break 0 64 2 silk");
		return host;
	}

	@Test
	void renderDrawsFishFoodAndTheCellsContents() {
		String out = tank("minecraft:sand").run("render 0 64 2");
		// The pufferfish is drawn at the size of its puff cycle, which its random id sets.
		assertTrue(out.matches("(?s).*fish bodies: minecraft:cod 2, minecraft:pufferfish/\\w+ 1\n.*"), out);
		// At least one food mote is drawn. The pattern checks only that the count starts with a
		// digit from 1 to 9.
		assertTrue(out.matches("(?s).*item tankful:food_mote: [1-9].*"), out);
		assertTrue(out.contains("section cutout: plants 12 quads"), out);
		// The four planks of shipwreck/wreck_01.nbt, six faces each.
		assertTrue(out.contains("section solid: structures 24 quads"), out);
		// Only the west cell has a floor, so the east neighbour hides none of its floor faces.
		assertTrue(out.contains("floor 6"), out);
		// The cod drawn above was sorted by its entity type into the kind that gets the swim wiggle.
		assertEquals(BatchedFishRenderer.FishKind.COD_SALMON_LIKE, BatchedFishRenderer.getInfo(class_1299.field_6070, null, null).kind);
		String soul = tank("minecraft:soul_sand").run("render 0 64 2");
		// With a soul sand floor the render also submits the bubble texture on the
		// entity_translucent layer.
		assertTrue(soul.contains("entity_translucent tankful:textures/item/bubble.png"), soul);
	}

	@Test
	void modelLeavesTheSharedSideOpenAndTintsTheWater() {
		ExampleHost host = tank("minecraft:sand");
		String west = host.run("model 0 64 2");
		String east = host.run("model 1 64 2");
		// Each cell drops its water face only on the side it shares with the other cell: east for
		// the west cell, west for the east cell.
		assertTrue(west.contains("water 5: down 1 up 1 north 1 south 1 west 1 east 0\n"), west);
		assertTrue(east.contains("water 5: down 1 up 1 north 1 south 1 west 0 east 1\n"), east);
		// The frame's face counts only have to be non-zero, except on the shared side, where they
		// must be 0.
		assertTrue(west.matches("(?s).*frame \\d+: down [1-9] up [1-9] north [1-9] south [1-9] west [1-9] east 0\n.*"), west);
		assertTrue(east.matches("(?s).*frame \\d+: down [1-9] up [1-9] north [1-9] south [1-9] west 0 east [1-9]\n.*"), east);
		assertTrue(west.contains("  floor 6:") && west.contains("  plants 12:") && west.contains("  structures 24:"), west);
		assertTrue(west.contains("tint 0: 3f76e4, tint 1: ffffffff"), west);
	}

	@Test
	void resourceReloadBakesTheStructureMeshesAgain() {
		ExampleHost host = tank("minecraft:sand");
		host.run("render 0 64 2");
		class_2960 wreck = class_2960.method_60655("tankful", "shipwreck/wreck_01");
		StructureMeshCache.Baked before = StructureMeshCache.get(wreck, 0L);
		// Repeated lookups with the same id and seed return the cached object until a reload.
		assertSame(before, StructureMeshCache.get(wreck, 0L));
		String out = host.run("resources");
		assertTrue(out.contains("reloaded tankful:structure_meshes\n"), out);
		// After the reload the cache holds a newly baked object, and rendering still yields the
		// same 24 structure quads.
		assertNotSame(before, StructureMeshCache.get(wreck, 0L));
		assertTrue(host.run("render 0 64 2").contains("section solid: structures 24 quads"));
	}

	@Test
	void tooltipsDescribeItemsAndSummariseAPackedTank() {
		ExampleHost host = tank("minecraft:sand");
		String food = host.run("tooltip tankful:fish_food");
		assertTrue(food.contains("  Use on an aquarium to sprinkle food for its fish [gray]\n"), food);
		// An aquarium item that was never packed gets no fish summary.
		assertFalse(host.run("tooltip tankful:aquarium").contains("Fish:"));
		String packed = packed().run("tooltip");
		// The count of 3 covers fish from both cells because the broken plain cell's fish had
		// already moved into the packed one.
		assertTrue(packed.contains("  Fish: 3 [aqua]\n    • 2× Cod [gray]\n    • 1× Pufferfish [gray]\n"
				+ "  Plants: 1 [green]\n  Floor: Sand [yellow]\n  Structures: 1 [gold]\n"), packed);
	}

	@Test
	void renderItemDrawsThePackedContents() {
		ExampleHost host = packed();
		// A plain aquarium item submits nothing, while the verb with no item argument draws the
		// packed tank.
		assertTrue(host.run("render-item tankful:aquarium").contains("  nothing submitted\n"));
		String out = host.run("render-item");
		assertTrue(out.matches("(?s).*fish bodies: minecraft:cod 2, minecraft:pufferfish/\\w+ 1\n.*"), out);
		assertTrue(out.contains("block-model minecraft:sand: 1 models"), out);
		assertTrue(out.contains("block-model minecraft:kelp: "), out);
		assertTrue(out.contains("translucent_block_atlas: 24 quads"), out);
	}

	@Test
	void configScreenSavesOnDoneAndRestoresOnCancel(@TempDir Path dir) throws Exception {
		// The current config directory and fish limit are saved so the finally block can restore
		// them. Otherwise the saves below would land in the real directory and the slider change
		// would leak into other tests.
		Path configDir = FabricLoader.getInstance().getConfigDir();
		int fish = AquariumConfig.get().maxFishPerCell;
		FabricLoader.setConfigDir(dir);
		try {
			ExampleHost host = new ExampleHost();
			String screen = host.run("config");
			// Splitting on " slider " with a limit of -1 gives one more piece than there are
			// sliders, so this asserts exactly seven.
			assertEquals(7, screen.split(" slider ", -1).length - 1, screen);
			assertTrue(screen.contains("  0 slider Max fish per cell: " + fish + " (") && screen.contains("  7 button Cancel (")
					&& screen.contains("  8 button Done ("), screen);
			assertTrue(host.run("config slide 0 0.5").contains("Max fish per cell: 65"));
			// Done closes the screen and writes the slider's value to tankful.json in the
			// temporary directory.
			assertTrue(host.run("config click Done").contains("no screen open"));
			Path file = dir.resolve("tankful.json");
			String saved = Files.readString(file);
			assertEquals(65, JsonParser.parseString(saved).getAsJsonObject().get("maxFishPerCell").getAsInt());
			host.run("config");
			host.run("config slide 0 1");
			host.run("config click Cancel");
			// Cancel leaves the file byte for byte as Done wrote it.
			assertEquals(saved, Files.readString(file));
			// Reopening shows 65 again, so Cancel also undid the live change to 1 in memory.
			assertTrue(host.run("config").contains("Max fish per cell: 65 ("));
			assertTrue(host.run("config escape").contains("no screen open"));
		} finally {
			// Done changed the shared in-memory config, so the original fish limit is put back
			// along with the directory.
			AquariumConfig.get().maxFishPerCell = fish;
			FabricLoader.setConfigDir(configDir);
		}
	}
}
