package com.synofen.aquarium.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.synofen.aquarium.Structure;

import host.ExampleHost;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3341;

import org.junit.jupiter.api.Test;

/** Where a scene goes: its cuboid, the grid its structures are laid out on, and when the cuboid is let go. */
class SceneRulesTest {

	private static class_3341 box(int x0, int y0, int z0, int x1, int y1, int z1) {
		return new class_3341(x0, y0, z0, x1, y1, z1);
	}

	@Test
	void largestCuboidContainingTheClickElseTheClickedCell() {
		// A 3x2 slab at y 64 with a one-cell-wide tail running on along z at x 0.
		Set<class_2338> available = new HashSet<>();
		for (int x = 0; x <= 2; x++) {
			for (int z = 0; z <= 1; z++) available.add(new class_2338(x, 64, z));
		}
		for (int z = 2; z <= 4; z++) available.add(new class_2338(0, 64, z));
		// From 0 64 0 the 3x2 slab (6 cells) beats the x 0 column from z 0 to 4 (5 cells).
		assertEquals(box(0, 64, 0, 2, 64, 1), Structure.findLargestCuboidContaining(available, new class_2338(0, 64, 0)));
		// From 0 64 3 no cuboid can widen in x, so the 1x5 column wins.
		assertEquals(box(0, 64, 0, 0, 64, 4), Structure.findLargestCuboidContaining(available, new class_2338(0, 64, 3)));

		// A click outside the set, or on an empty set, yields just the clicked cell.
		assertEquals(box(5, 64, 5, 5, 64, 5), Structure.findLargestCuboidContaining(available, new class_2338(5, 64, 5)));
		assertEquals(box(1, 64, 1, 1, 64, 1), Structure.findLargestCuboidContaining(Set.of(), new class_2338(1, 64, 1)));
	}

	/** Checks each structure sits in its own cell of a cols x rows grid, near the cell centre. */
	private static void assertGrid(List<Structure> laidOut, int cols, int rows) {
		Set<Integer> cells = new HashSet<>();
		for (Structure s : laidOut) {
			// Each structure spans exactly one grid cell. Its position may stray up to 0.03 of a
			// cell from the centre.
			assertEquals(1f / cols, s.relativeWidth(), 1e-6);
			assertEquals(1f / rows, s.relativeDepth(), 1e-6);
			int col = (int) (s.relativeX() * cols);
			int row = (int) (s.relativeZ() * rows);
			assertEquals((col + 0.5f) / cols, s.relativeX(), 0.03f / cols + 1e-6);
			assertEquals((row + 0.5f) / rows, s.relativeZ(), 0.03f / rows + 1e-6);
			// col * rows + row numbers each grid cell uniquely, so a repeat means two structures
			// share one cell.
			assertTrue(cells.add(col * rows + row), "two structures in one cell: " + laidOut);
		}
	}

	@Test
	void gridLayoutForOneAndForFiveStructures() {
		SceneState scene = new SceneState();
		// Fixed seed, so the random layout is the same every run.
		Random random = new Random(7);
		Structure wreck = new Structure(class_2960.method_60655("minecraft", "shipwreck/test"), 0, 0L, 0.1f, 0.1f, 0.2f, 0.2f);
		scene.addStructure(wreck);
		// Without a cuboid the placement stays as it was.
		scene.reroll(random);
		assertEquals(List.of(wreck), scene.getStructures());

		// 6 cells along x by 2 along z, so x is the long axis.
		scene.setCuboid(box(0, 64, 0, 5, 64, 1));
		scene.reroll(random);
		assertGrid(scene.getStructures(), 1, 1);

		// The same Structure object is added four more times, and each counts as its own entry.
		for (int i = 0; i < 4; i++) scene.addStructure(wreck);
		scene.reroll(random);
		assertEquals(5, scene.size());
		// Five make three columns by two rows, the three along the cuboid's long axis.
		assertGrid(scene.getStructures(), 3, 2);
		// Turning the cuboid so z is long swaps the grid to 2 columns by 3 rows.
		scene.setCuboid(box(0, 64, 0, 1, 64, 5));
		scene.reroll(random);
		assertGrid(scene.getStructures(), 2, 3);
	}

	@Test
	void removingTheLastStructureLetsGoOfTheCuboid() {
		ExampleHost host = new ExampleHost();
		// Every cell gets a floor, since a structure needs one.
		for (int x = 0; x <= 2; x++) {
			host.run("setblock " + x + " 64 2 tankful:aquarium");
			host.run("use " + x + " 64 2 minecraft:sand");
		}
		AquariumBlockEntity middle = (AquariumBlockEntity) host.world.method_8321(new class_2338(1, 64, 2));
		host.run("use 1 64 2 tankful:shipwreck_decoration");
		// The cuboid covers all three floored cells, x 0 to 2.
		assertEquals(box(0, 64, 2, 2, 64, 2), middle.getSceneCuboid());
		// A click inside the scene adds to it, whichever cell owns it.
		host.run("use 0 64 2 tankful:ocean_ruin_decoration");
		assertEquals(2, middle.getSceneStructures().size());

		// An empty-hand sneak click hands structures back newest first. The cuboid stays while one
		// remains.
		assertTrue(host.run("use 2 64 2 air sneak").contains("hand: 1 tankful:ocean_ruin_decoration"));
		assertEquals(box(0, 64, 2, 2, 64, 2), middle.getSceneCuboid());
		assertTrue(host.run("use 2 64 2 air sneak").contains("hand: 1 tankful:shipwreck_decoration"));
		assertNull(middle.getSceneCuboid());
		// Once the cuboid is released, all three cells are available again.
		assertEquals(3, middle.availableForStructure().size());
	}
}
