/*
 * Checks that the aquarium cells of one face-connected cluster share a redstone power level and a
 * jukebox dance state. Each test places blocks and advances time through the example host's text
 * commands, then reads the values off each cell's block entity. The dance start time is set only
 * when the cluster begins dancing, and it survives a jukebox that moves.
 */
package com.synofen.aquarium.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.ExampleHost;

import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;

/** Cluster power and the jukebox dance, as ClusterEffects pushes them to every cell. */
class ClusterEffectsTest {
	/**
	 * JUnit makes a new instance for each test method, so each test starts from a fresh host with
	 * no blocks left over.
	 */
	private final ExampleHost host = new ExampleHost();

	private void run(String... lines) {
		for (String line : lines) host.run(line);
	}

	private AquariumBlockEntity tank(int x, int y, int z) {
		// A null result passes through the cast, while a block entity of another type throws
		// ClassCastException.
		return (AquariumBlockEntity) host.world.method_8321(new class_2338(x, y, z));
	}

	@Test
	void powerIsTheClusterMaximumAndReachesEveryCell() {
		// The redstone block touches only the cell at 1 64-65 2's upper cell, yet all three joined
		// cells must read 15. The cell at 0 64 6 is three cells away and forms its own cluster.
		run("setblock 0 64 2 tankful:aquarium", "setblock 1 64 2 tankful:aquarium", "setblock 1 65 2 tankful:aquarium",
				"setblock 0 64 6 tankful:aquarium", "setblock 2 65 2 minecraft:redstone_block");
		assertEquals(15, tank(0, 64, 2).getClusterPower());
		assertEquals(15, tank(1, 64, 2).getClusterPower());
		assertEquals(15, tank(1, 65, 2).getClusterPower());
		assertEquals(0, tank(0, 64, 6).getClusterPower());

		// A cell joining the powered cluster takes its power.
		run("setblock 0 64 3 tankful:aquarium");
		assertEquals(15, tank(0, 64, 3).getClusterPower());
		// It now links the lone cell too.
		run("setblock 0 64 4 tankful:aquarium", "setblock 0 64 5 tankful:aquarium");
		assertEquals(15, tank(0, 64, 6).getClusterPower());

		run("setblock 2 65 2 minecraft:air");
		// With its only source gone, each cell drops to 0, including the cells that joined after
		// the power arrived.
		for (int z = 2; z <= 6; z++) assertEquals(0, tank(0, 64, z).getClusterPower());
		assertEquals(0, tank(1, 65, 2).getClusterPower());
	}

	@Test
	void danceStartsOnlyOnTheChangeIntoDancingAndFollowsAMovedJukebox() {
		run("setblock 0 64 2 tankful:aquarium", "setblock 1 64 2 tankful:aquarium",
				"setblock 0 64 5 minecraft:jukebox has_record=false", "tick 20");
		assertFalse(tank(0, 64, 2).isClusterDancing());

		run("setblock 0 64 5 minecraft:jukebox has_record=true", "tick 20");
		// Both cells must carry exactly this time reading, so one start time is pushed to the
		// whole cluster.
		long start = host.world.method_75260();
		for (AquariumBlockEntity be : new AquariumBlockEntity[] {tank(0, 64, 2), tank(1, 64, 2)}) {
			assertTrue(be.isClusterDancing());
			assertEquals(start, be.getDanceStartTime());
			assertEquals(new class_2338(0, 64, 5), be.getJukeboxPos());
		}

		run("tick 20");
		// Twenty more ticks of dancing leave the start unchanged: only the change into dancing
		// sets it.
		assertEquals(start, tank(1, 64, 2).getDanceStartTime());

		// The old jukebox is removed and the new one placed before any tick, so the cluster never
		// ticks without a jukebox. Its position updates but the start time is kept.
		run("setblock 0 64 5 minecraft:air", "setblock 3 65 2 minecraft:jukebox has_record=true", "tick 20");
		assertEquals(new class_2338(3, 65, 2), tank(1, 64, 2).getJukeboxPos());
		assertEquals(start, tank(1, 64, 2).getDanceStartTime());

		run("setblock 3 65 2 minecraft:air", "tick 20");
		assertFalse(tank(0, 64, 2).isClusterDancing());
		assertNull(tank(0, 64, 2).getJukeboxPos());

		run("setblock 3 65 2 minecraft:jukebox has_record=true", "tick 20");
		assertTrue(tank(1, 64, 2).isClusterDancing());
		// A jukebox returning after the dance ended counts as a new change into dancing, so the
		// start is the current time.
		assertEquals(host.world.method_75260(), tank(1, 64, 2).getDanceStartTime());
	}
}
