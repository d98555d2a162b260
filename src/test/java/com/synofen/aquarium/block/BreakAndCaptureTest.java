/*
 * Covers how BreakHandler splits and hands on a cluster's fish, power and scene when a cell is
 * broken, and how CaptureRestore shifts a captured tank's contents when a silk-touched tank is
 * placed again, all through ExampleHost scripts. fishAt releases fish at the leader 0 64 2 and
 * then moves them to chosen points, so a test can say exactly which cell each fish lies in when a
 * neighbour breaks.
 */
package com.synofen.aquarium.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.synofen.aquarium.Fish;

import host.ExampleHost;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3341;

import org.junit.jupiter.api.Test;

/** BreakHandler's hand-on and scene rules, and CaptureRestore's translation and placement rules. */
class BreakAndCaptureTest {
	private final ExampleHost host = new ExampleHost();

	private String run(String... lines) {
		StringBuilder out = new StringBuilder();
		for (String line : lines) out.append(host.run(line));
		return out.toString();
	}

	private AquariumBlockEntity tank(int x, int y, int z) {
		return (AquariumBlockEntity) host.world.method_8321(new class_2338(x, y, z));
	}

	private static Set<UUID> ids(List<Fish> fish) {
		return fish.stream().map(f -> f.id).collect(Collectors.toSet());
	}

	/** One fish per point released into the cluster at 0 64 2 (its leader owns them all), then moved there. */
	private List<Fish> fishAt(class_243... points) {
		// The loop variable is unused: one bucket per point.
		for (class_243 ignored : points) run("use 0 64 2 minecraft:cod_bucket");
		List<Fish> fish = List.copyOf(tank(0, 64, 2).getFish());
		assertEquals(points.length, fish.size());
		for (int i = 0; i < points.length; i++) fish.get(i).position = points[i];
		return fish;
	}

	@Test
	void splitHandsFishToTheLeaderOfTheirComponentOrTheNearestAndSplitsPower() {
		run("setblock 0 64 2 tankful:aquarium", "setblock 1 64 2 tankful:aquarium", "setblock 2 64 2 tankful:aquarium",
				"setblock 3 64 2 minecraft:redstone_block");
		List<Fish> fish = fishAt(new class_243(0.5, 64.5, 2.5), new class_243(2.5, 64.5, 2.5),
				new class_243(1.8, 64.5, 2.5));
		// Breaking the middle cell leaves two components, x 0 and x 2; fish in each go to its
		// leader, and the fish at x 1.8, inside the broken cell, goes to the nearest, x 2, and is
		// moved into it.
		String out = run("break 1 64 2");
		assertFalse(out.contains("spawned"), out);
		assertEquals(Set.of(fish.get(0).id), ids(tank(0, 64, 2).getFish()));
		assertEquals(Set.of(fish.get(1).id, fish.get(2).id), ids(tank(2, 64, 2).getFish()));
		// The fish from the broken cell was relocated into its new component.
		assertEquals(new class_2338(2, 64, 2), class_2338.method_49638(fish.get(2).position));
		// Only the component beside the redstone block at x 3 keeps power: 15 for x 2, 0 for x 0.
		assertEquals(0, tank(0, 64, 2).getClusterPower());
		assertEquals(15, tank(2, 64, 2).getClusterPower());
	}

	@Test
	void cleanDeleteRemovesOnlyTheFishInTheBrokenCell() {
		run("setblock 0 64 2 tankful:aquarium", "setblock 1 64 2 tankful:aquarium", "setblock 2 64 2 tankful:aquarium");
		List<Fish> fish = fishAt(new class_243(0.5, 64.5, 2.5), new class_243(1.5, 64.5, 2.5),
				new class_243(2.5, 64.5, 2.5));
		// A creative sneak break deletes only the fish at x 1.5, inside the broken cell, and drops
		// nothing.
		String out = run("break 1 64 2 creative sneak");
		assertFalse(out.contains("spawned") || out.contains("dropped"), out);
		assertEquals(Set.of(fish.get(0).id), ids(tank(0, 64, 2).getFish()));
		assertEquals(Set.of(fish.get(2).id), ids(tank(2, 64, 2).getFish()));
	}

	@Test
	void sceneIsClearedWhenItsCuboidLosesACellAndItsStructuresDrop() {
		run("setblock 0 64 2 tankful:aquarium", "setblock 1 64 2 tankful:aquarium", "setblock 2 64 2 tankful:aquarium",
				"setblock 0 64 3 tankful:aquarium", "setblock 0 64 4 tankful:aquarium",
				"use 0 64 2 minecraft:sand", "use 1 64 2 minecraft:sand", "use 0 64 2 tankful:shipwreck_decoration");
		AquariumBlockEntity owner = tank(0, 64, 2);
		// The scene spans the two sanded cells at x 0 and 1, not x 2 or the cells at z 3 and 4.
		assertEquals(new class_3341(0, 64, 2, 1, 64, 2), owner.getSceneCuboid());

		// A break outside an intact cuboid leaves the scene.
		assertFalse(run("break 0 64 4").contains("shipwreck_decoration"));
		assertEquals(1, owner.getSceneStructures().size());

		// The broken cell inside the cuboid: the scene is cleared and its structure drops.
		run("setblock 0 64 4 tankful:aquarium");
		String inside = run("break 1 64 2");
		assertTrue(inside.contains("dropped 1 tankful:shipwreck_decoration"), inside);
		assertNull(owner.getSceneCuboid());
		assertTrue(owner.getSceneStructures().isEmpty());

		// The broken cell outside the cuboid, but a cuboid cell is no longer an aquarium block.
		run("setblock 1 64 2 tankful:aquarium", "use 1 64 2 minecraft:sand", "use 0 64 2 tankful:shipwreck_decoration");
		assertEquals(new class_3341(0, 64, 2, 1, 64, 2), owner.getSceneCuboid());
		run("setblock 1 64 2 minecraft:soul_sand");
		String outside = run("break 0 64 4");
		assertTrue(outside.contains("dropped 1 tankful:shipwreck_decoration"), outside);
		assertNull(owner.getSceneCuboid());
	}

	@Test
	void captureShiftsFishSceneAndFoodByTheMoveAndGivesFreshIds() {
		run("setblock 0 64 2 tankful:aquarium", "use 0 64 2 minecraft:sand", "use 0 64 2 tankful:shipwreck_decoration",
				"use 0 64 2 minecraft:cod_bucket", "use 0 64 2 tankful:fish_food");
		AquariumBlockEntity source = tank(0, 64, 2);
		Set<UUID> originalIds = ids(source.getFish());
		class_243 fishPos = source.getFish().get(0).position;
		List<class_243> food = source.getFoodMotes().stream().map(m -> m.pos).toList();
		// Placing at 2 65 4 after capturing at 0 64 2 shifts everything by 2, 1, 2: fish, food
		// motes and the scene cuboid.
		run("break 0 64 2 silk", "place 2 65 4");

		AquariumBlockEntity placed = tank(2, 65, 4);
		assertEquals(fishPos.method_1031(2, 1, 2), placed.getFish().get(0).position);
		// No captured id is reused.
		assertTrue(ids(placed.getFish()).stream().noneMatch(originalIds::contains));
		assertEquals(new class_3341(2, 65, 4, 2, 65, 4), placed.getSceneCuboid());
		assertEquals(food.stream().map(p -> p.method_1031(2, 1, 2)).toList(),
				placed.getFoodMotes().stream().map(m -> m.pos).toList());

		// The same item placed twice where it was captured: nothing moves, yet each placement gets its own ids.
		run("break 2 65 4 silk", "place 2 65 4");
		Set<UUID> first = ids(tank(2, 65, 4).getFish());
		class_243 firstPos = tank(2, 65, 4).getFish().get(0).position;
		// The creative sneak break clears the spot without a drop, so the item still held can be
		// placed a second time.
		run("break 2 65 4 creative sneak", "place 2 65 4");
		assertEquals(firstPos, tank(2, 65, 4).getFish().get(0).position);
		assertTrue(ids(tank(2, 65, 4).getFish()).stream().noneMatch(first::contains));
	}

	@Test
	void placementOnTopOfAnotherTankDropsTheCarriedSubstrate() {
		run("setblock 0 64 2 tankful:aquarium", "use 0 64 2 minecraft:sand", "use 0 64 2 minecraft:kelp",
				"break 0 64 2 silk", "place 4 64 2");
		run("tick 1");
		// The floor is checked only after a tick has run.
		assertNotNull(tank(4, 64, 2).getFloor());

		// This time the item is placed at 6 65 2, right on top of the tank at 6 64 2.
		run("break 4 64 2 silk", "setblock 6 64 2 tankful:aquarium", "place 6 65 2");
		String out = run("tick 1");
		assertTrue(out.contains("dropped 1 minecraft:sand"), out);
		assertTrue(out.contains("dropped 1 minecraft:kelp"), out);
		assertNull(tank(6, 65, 2).getFloor());
		// The dropped sand and kelp are not also applied: the new cell has no floor and no plants.
		assertTrue(tank(6, 65, 2).getPlants().isEmpty());
	}
}
