package com.synofen.aquarium.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.synofen.aquarium.AquariumConfig;

import host.ExampleHost;

import java.util.Set;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;

/** The cluster cache: which cells form one tank, how long that answer lives, and the bubble current. */
class ClusterTopologyTest {
	/**
	 * A fresh host per test instance, so placed cells never leak between tests.
	 */
	private final ExampleHost host = new ExampleHost();

	private AquariumBlockEntity cell(int x, int y, int z) {
		host.run("setblock " + x + " " + y + " " + z + " tankful:aquarium");
		return (AquariumBlockEntity) host.world.method_8321(new class_2338(x, y, z));
	}

	@Test
	void floodFillJoinsFaceNeighboursOnlyAndStopsAtTheCap() {
		AquariumBlockEntity start = cell(0, 64, 2);
		cell(1, 64, 2);
		cell(1, 65, 2);
		cell(1, 65, 3);
		// Touching only along an edge or at a corner does not join a tank.
		cell(2, 66, 3);
		cell(-1, 65, 3);
		Set<class_2338> joined = Set.of(new class_2338(0, 64, 2), new class_2338(1, 64, 2),
				new class_2338(1, 65, 2), new class_2338(1, 65, 3));
		assertEquals(joined, start.getClusterPositions());

		AquariumConfig config = AquariumConfig.get();
		int cap = config.maxClusterSize;
		// The config is shared through get(), so the cap is restored in finally even if an
		// assertion fails.
		config.maxClusterSize = 2;
		try {
			// Drop the cached set so the lowered cap is read by a new fill.
			start.invalidateClusterCache();
			Set<class_2338> capped = start.getClusterPositions();
			assertEquals(2, capped.size());
			assertTrue(capped.contains(new class_2338(0, 64, 2)) && capped.contains(new class_2338(1, 64, 2)), capped.toString());
			// The cached answer and a fresh fill must agree under the cap.
			assertEquals(capped, start.getClusterTopology().freshFloodFill());
		} finally {
			config.maxClusterSize = cap;
			// Dropped again so no other reader keeps the capped set.
			start.invalidateClusterCache();
		}
	}

	@Test
	void theCacheIsSharedWithinATickAndDroppedOnInvalidate() {
		AquariumBlockEntity a = cell(0, 64, 2);
		AquariumBlockEntity b = cell(1, 64, 2);
		Set<class_2338> first = a.getClusterPositions();
		// Within one tick the very same set object is handed out, to every cell of the tank.
		assertSame(first, a.getClusterPositions());
		assertSame(first, b.getClusterPositions());

		a.invalidateClusterCache();
		Set<class_2338> rebuilt = a.getClusterPositions();
		// A rebuild after invalidate is a new object with equal contents.
		assertNotSame(first, rebuilt);
		assertEquals(first, rebuilt);

		// A tick ends the cache's life on its own, with no invalidate call.
		host.run("tick 1");
		assertNotSame(rebuilt, a.getClusterPositions());
	}

	/** Sets the floor of each cell (null for none), then reads the current at {@code at} afresh. */
	private static double current(AquariumBlockEntity at, AquariumBlockEntity[] column, class_2248... floors) {
		for (int i = 0; i < column.length; i++) column[i].getSubstrate().setFloor(floors[i]);
		// Invalidated so the reading cannot come from an answer cached before the floors changed.
		at.invalidateClusterCache();
		return at.getBubbleCurrent();
	}

	@Test
	void bubbleCurrentComesFromTheFirstFloorDownTheColumn() {
		AquariumBlockEntity bottom = cell(0, 64, 2);
		AquariumBlockEntity middle = cell(0, 65, 2);
		AquariumBlockEntity top = cell(0, 66, 2);
		AquariumBlockEntity[] column = {bottom, middle, top};
		assertEquals(0.0, current(top, column, null, null, null));
		// Floorless cells are passed through down to the floor.
		assertEquals(0.0015, current(top, column, class_2246.field_10114, null, null));
		assertEquals(0.0015, current(top, column, class_2246.field_22090, null, null));
		assertEquals(-0.0015, current(top, column, class_2246.field_10092, null, null));
		assertEquals(0.0, current(top, column, class_2246.field_10102, null, null));
		// Another floor ends the walk: the soul sand below it is not reached.
		assertEquals(0.0, current(top, column, class_2246.field_10114, class_2246.field_10102, null));
		assertEquals(-0.0015, current(middle, column, class_2246.field_10114, class_2246.field_10092, null));

		// A block that is not a tank ends the walk with no current.
		current(top, column, class_2246.field_10114, null, null);
		// Replacing the middle cell with a non-tank block cuts the column. The top cell now stops
		// there, while the bottom cell still reads its own floor.
		host.run("setblock 0 65 2 minecraft:stone");
		top.invalidateClusterCache();
		assertEquals(0.0, top.getBubbleCurrent());
		assertEquals(0.0015, bottom.getBubbleCurrent());
	}
}
