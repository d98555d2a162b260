/*
 * Plays scripted player and world actions on tanks through ExampleHost.run, checking both the
 * printed replies and the state of the block entities. Most tests start from twoCells and then
 * use, tick, break, place, dispense or reload; JUnit makes a new test instance per test, so each
 * gets its own host and world.
 */
package com.synofen.aquarium;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.synofen.aquarium.block.AquariumBlockEntity;

import host.ExampleHost;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.class_1542;
import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;

/** The player's and the game's actions on a tank, driven through the example as a script. */
class ServerJobsTest {
	private final ExampleHost host = new ExampleHost();

	/** Runs the lines in order and returns everything they printed. */
	private String run(String... lines) {
		StringBuilder out = new StringBuilder();
		// Concatenates every reply so a test can search them all at once.
		for (String line : lines) out.append(host.run(line));
		return out.toString();
	}

	private AquariumBlockEntity tank(int x, int y, int z) {
		return (AquariumBlockEntity) host.world.method_8321(new class_2338(x, y, z));
	}

	/** Two cells side by side at 0 64 2 and 1 64 2. */
	private void twoCells() {
		run("setblock 0 64 2 tankful:aquarium", "setblock 1 64 2 tankful:aquarium");
	}

	private static Set<UUID> ids(List<Fish> fish) {
		return fish.stream().map(f -> f.id).collect(Collectors.toSet());
	}

	@Test
	void fillingATankWithFloorPlantFishFoodAndScene() {
		twoCells();
		String out = run("use 0 64 2 minecraft:sand", "use 0 64 2 minecraft:kelp",
				"use 0 64 2 minecraft:cod_bucket", "use 0 64 2 tankful:fish_food 5",
				"use 0 64 2 tankful:shipwreck_decoration");
		// Emptying the cod bucket leaves a water bucket in hand, and one of the five food items is
		// used up.
		assertTrue(out.contains("SUCCESS; hand: 1 minecraft:water_bucket"), out);
		assertTrue(out.contains("SUCCESS; hand: 4 tankful:fish_food"), out);
		AquariumBlockEntity be = tank(0, 64, 2);
		assertEquals("Block{minecraft:sand}", String.valueOf(be.getFloor()));
		assertEquals(1, be.getPlants().size());
		assertEquals(1, be.getFish().size());
		// One use of fish food gives 6 motes.
		assertEquals(6, be.getFoodMotes().size());
		assertEquals(1, be.getSceneStructures().size());
		assertTrue(be.getSceneCuboid().method_14662(new class_2338(0, 64, 2)));

		// In creative mode the stack stays at 5.
		assertTrue(run("use 0 64 2 tankful:fish_food 5 creative").contains("hand: 5 tankful:fish_food"));
		run("/tankfulstress fill 8192");
		// Filling to the cap makes the cluster full, after which a bucket use still reports
		// SUCCESS but the cod bucket stays in hand.
		assertTrue(be.isClusterFull());
		String refused = run("use 0 64 2 minecraft:cod_bucket");
		assertTrue(refused.contains("SUCCESS; hand: 1 minecraft:cod_bucket"), refused);
	}

	@Test
	void tickingMovesFishAndUsesUpFood() {
		twoCells();
		run("use 0 64 2 minecraft:cod_bucket", "use 0 64 2 tankful:fish_food");
		AquariumBlockEntity be = tank(0, 64, 2);
		var start = be.getFish().get(0).position;
		run("tick 200");
		assertNotEquals(start, be.getFish().get(0).position);
		// After 200 ticks the fish has moved and all food is gone, so the saved data no longer
		// shows a Food entry.
		assertTrue(be.getFoodMotes().isEmpty());
		assertFalse(run("data 0 64 2").contains("Food:"));
	}

	@Test
	void comparatorRedstoneAndJukebox() {
		twoCells();
		run("use 0 64 2 minecraft:cod_bucket", "use 0 64 2 minecraft:salmon_bucket", "tick 20");
		// Two fish in the cluster give a comparator reading of 2.
		assertTrue(run("block 0 64 2").contains("comparator 2"));
		run("setblock 2 64 2 minecraft:redstone_block");
		// The redstone block is beside only x 1, yet both cells report power 15.
		assertTrue(run("block 0 64 2").contains("power=15"));
		assertTrue(run("block 1 64 2").contains("power=15"));
		// A jukebox with a record 3 blocks away sets Dancing within 20 ticks.
		run("setblock 0 64 5 minecraft:jukebox has_record=true", "tick 20");
		assertTrue(run("data 0 64 2").contains("Dancing:1b"));
	}

	@Test
	void punchAndSnowballStartleFish() {
		twoCells();
		run("use 0 64 2 minecraft:cod_bucket", "use 1 64 2 minecraft:cod_bucket");
		run("attack 0 64 2 north");
		// The cell at 0 64 2 holds the fish released into either cell, so both are checked for
		// fleeing.
		assertTrue(tank(0, 64, 2).getFish().stream().allMatch(f -> f.fleeTicks > 0));
		// Reset so the snowball's effect is seen on its own.
		tank(0, 64, 2).getFish().forEach(f -> f.fleeTicks = 0);
		// A snowball hitting the other cell plays the glass-hit sound and startles the same fish.
		assertTrue(run("shoot 1 64 2").contains("sound minecraft:block.glass.hit"));
		assertTrue(tank(0, 64, 2).getFish().stream().allMatch(f -> f.fleeTicks > 0));
	}

	@Test
	void waterBucketAndSneakRemovalLadder() {
		twoCells();
		run("use 0 64 2 minecraft:gravel", "use 0 64 2 minecraft:seagrass",
				"use 0 64 2 tankful:ocean_ruin_decoration", "use 0 64 2 minecraft:pufferfish_bucket");
		// A water bucket scoops the pufferfish back; each following sneak use with an empty hand
		// then takes out the latest addition first: decoration, plant, floor, and finally nothing,
		// hence PASS.
		assertTrue(run("use 0 64 2 minecraft:water_bucket").contains("hand: 1 minecraft:pufferfish_bucket"));
		assertTrue(tank(0, 64, 2).getFish().isEmpty());
		assertTrue(run("use 0 64 2 air sneak").contains("hand: 1 tankful:ocean_ruin_decoration"));
		assertTrue(run("use 0 64 2 air sneak").contains("hand: 1 minecraft:seagrass"));
		assertTrue(run("use 0 64 2 air sneak").contains("hand: 1 minecraft:gravel"));
		assertTrue(run("use 0 64 2 air sneak").startsWith("PASS"));
	}

	@Test
	void dispenserFeedsFillsAndEmptiesATank() {
		twoCells();
		// A dispenser at z 1 facing south acts on the tank at z 2: one food item goes, 6 motes
		// appear.
		assertTrue(run("dispense 0 64 1 south tankful:fish_food 3").contains("slot 0: 2 tankful:fish_food"));
		assertEquals(6, tank(0, 64, 2).getFoodMotes().size());
		String released = run("dispense 0 64 1 south minecraft:tropical_fish_bucket");
		// A fish bucket comes back as a water bucket, and a water bucket catches the fish again as
		// a tropical fish bucket.
		assertTrue(released.contains("slot 0: 1 minecraft:water_bucket"), released);
		assertEquals(1, tank(0, 64, 2).getFish().size());
		String caught = run("dispense 0 64 1 south minecraft:water_bucket");
		assertTrue(caught.contains("slot 0: 1 minecraft:tropical_fish_bucket"), caught);
		assertTrue(tank(0, 64, 2).getFish().isEmpty());
	}

	@Test
	void breakingCellsHandsOnSpawnsPacksAndDeletesFish() {
		twoCells();
		run("use 0 64 2 minecraft:cod_bucket", "use 1 64 2 minecraft:salmon_bucket");
		// Breaking one cell drops the block and hands its fish to the remaining cell; breaking the
		// last one spawns both fish as mobs.
		assertTrue(run("break 1 64 2").contains("dropped 1 tankful:aquarium"));
		assertEquals(2, tank(0, 64, 2).getFish().size());
		String last = run("break 0 64 2");
		assertEquals(2, last.lines().filter(l -> l.contains("spawned minecraft:")).count(), last);
		assertTrue(last.contains("dropped 1 tankful:aquarium"), last);

		run("setblock 0 64 2 tankful:aquarium", "use 0 64 2 minecraft:sand", "use 0 64 2 minecraft:kelp",
				"use 0 64 2 tankful:shipwreck_decoration", "use 0 64 2 minecraft:cod_bucket");
		var before = tank(0, 64, 2).getFish().get(0).position;
		String silk = run("break 0 64 2 silk");
		// With silk touch the contents travel inside the single drop; placing it one block up and
		// three along shifts the fish by 3, 1, 0.
		assertEquals(1, silk.lines().filter(l -> l.contains("dropped")).count(), silk);
		run("place 3 65 2");
		AquariumBlockEntity placed = tank(3, 65, 2);
		assertEquals(before.method_1031(3, 1, 0), placed.getFish().get(0).position);
		assertEquals(1, placed.getPlants().size());
		assertTrue(placed.getSceneCuboid().method_14662(new class_2338(3, 65, 2)));
		assertTrue(String.valueOf(placed.getFloor()).contains("sand"));

		Set<UUID> placedIds = ids(placed.getFish());
		// Picking up and placing again gives fresh fish ids, none shared with the first placement.
		run("pick 3 65 2", "place 6 65 2");
		assertTrue(new HashSet<>(ids(tank(6, 65, 2).getFish())).stream().noneMatch(placedIds::contains));

		// A creative sneak break drops nothing, spawns nothing and removes the block entity.
		String creative = run("break 6 65 2 creative sneak");
		assertFalse(creative.contains("dropped") || creative.contains("spawned"), creative);
		assertNull(host.world.method_8321(new class_2338(6, 65, 2)));

		// A leader cell packed with no fish of its own hands the cluster's fish on to the cell that stays.
		twoCells();
		run("use 1 64 2 minecraft:cod_bucket", "break 0 64 2 silk", "place 8 64 2");
		assertEquals(1, tank(1, 64, 2).getFish().size());
		assertTrue(tank(8, 64, 2).getFish().isEmpty());
	}

	@Test
	void reloadKeepsTheTank() {
		twoCells();
		run("use 0 64 2 minecraft:soul_sand", "use 0 64 2 minecraft:seagrass",
				"use 0 64 2 tankful:shipwreck_decoration", "use 0 64 2 minecraft:cod_bucket",
				"use 0 64 2 tankful:fish_food");
		String before = run("data 0 64 2");
		AquariumBlockEntity old = tank(0, 64, 2);
		run("reload");
		// Reload makes a new block entity whose saved data prints exactly as before.
		assertNotEquals(old, tank(0, 64, 2));
		assertEquals(before, run("data 0 64 2"));
	}

	@Test
	void lootTradesAndCreativeTab() {
		String treasure = run("loot minecraft:chests/shipwreck_treasure 1000");
		// Takes the number after shipwreck_decoration= from the summary; over 1000 rolls it must
		// fall between 330 and 470.
		int count = Integer.parseInt(treasure.replaceAll("(?s).*shipwreck_decoration=(\\d+).*", "$1"));
		assertTrue(count > 330 && count < 470, treasure);
		assertTrue(run("loot minecraft:chests/underwater_ruin_small 200").contains("tankful:ocean_ruin_decoration="));
		// A table with no decoration of its own rolls nothing here.
		assertTrue(run("loot minecraft:chests/simple_dungeon 200").startsWith("nothing"));
		assertTrue(run("trades minecraft:fisherman 5")
				.contains("6 minecraft:emerald -> 4 tankful:aquarium (max uses 12, xp 30, price multiplier 0.05)"));
		assertEquals("1 tankful:aquarium\n1 tankful:shipwreck_decoration\n1 tankful:ocean_ruin_decoration\n1 tankful:fish_food\n",
				run("tab tankful:tankful"));
		assertTrue(host.world.spawned.stream().noneMatch(e -> e instanceof class_1542));
	}
}
