/*
 * Drives /tankfulstress through the ExampleHost created for each test and checks its printed
 * replies and the world it leaves. Bounds are probed with values outside each range, errors by
 * filling with no tank near and by naming an unknown feature, and the healfish repair by planting
 * duplicate fish ids in tanks at x 0, 3 and 100.
 */
package com.synofen.aquarium;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.synofen.aquarium.block.AquariumBlockEntity;

import host.ExampleHost;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;

/** The /tankfulstress command's argument bounds and its error and repair paths. */
class DebugCommandTest {
	private final ExampleHost host = new ExampleHost();

	private AquariumBlockEntity tank(int x, int y, int z) {
		return (AquariumBlockEntity) host.world.method_8321(new class_2338(x, y, z));
	}

	@Test
	void argumentsOutsideTheirBoundsAreRefusedBeforeAnythingRuns() {
		// Each pair is an argument and the expected end of the refusal message: lower bounds are
		// probed at 0, upper ones past the limit, e.g. fill accepts up to 8192, so 8193 is
		// refused.
		String[][] refused = {{"build 0", "less than 1"}, {"build 99", "more than 32"}, {"fill 0", "less than 1"},
				{"fill 8193", "more than 8192"}, {"cleanup 0", "less than 1"}, {"cleanup 257", "more than 256"},
				{"healfish 0", "less than 1"}, {"healfish 129", "more than 128"}};
		for (String[] r : refused) {
			String out = host.run("/tankfulstress " + r[0]);
			assertTrue(out.startsWith("Integer must not be " + r[1]), out);
			assertFalse(out.contains("Built") || out.contains("Removed") || out.contains("Heal"), out);
		}
		// No block entity appears at 0 64 2, so no refused command left a tank behind.
		assertNull(host.world.method_8321(new class_2338(0, 64, 2)));
	}

	@Test
	void fillWithoutATankAndAnUnknownFeatureAreRefused() {
		assertEquals("error: No aquarium within 48 blocks. Run /tankfulstress build first.\n",
				host.run("/tankfulstress fill 5"));
		// Snapshot of the static flag, used to prove a refused feature name changes nothing.
		boolean snapLog = AquariumDebugCommand.featSnapLog;
		assertTrue(host.run("/tankfulstress feature bogus on").startsWith("Incorrect argument"));
		assertEquals(snapLog, AquariumDebugCommand.featSnapLog);
	}

	private static List<UUID> ids(AquariumBlockEntity be) {
		return be.getFish().stream().map(f -> f.id).toList();
	}

	/** A tank at x 64 z 2 holding one fish listed twice. */
	private AquariumBlockEntity tankWithDuplicate(int x) {
		host.run("setblock " + x + " 64 2 tankful:aquarium");
		host.run("use " + x + " 64 2 minecraft:cod_bucket");
		AquariumBlockEntity be = tank(x, 64, 2);
		// Adds the same Fish object a second time, so both entries share one id and one position.
		be.getFish().add(be.getFish().get(0));
		return be;
	}

	@Test
	void healfishRegeneratesDuplicateIdsWithinItsRadiusAndLeavesACleanWorldAlone() {
		AquariumBlockEntity a = tankWithDuplicate(0);
		AquariumBlockEntity b = tankWithDuplicate(3);
		AquariumBlockEntity far = tankWithDuplicate(100);
		var kept = a.getFish().get(0);

		// Radius 1 reaches the tanks at x 0 and 3 but not x 100: 2 tanks with 2 entries each,
		// hence 4 fish across 2 block entities and 2 ids regenerated.
		String near = host.run("/tankfulstress healfish 1");
		assertTrue(near.contains("scanned 4 fish across 2 BEs, regenerated 2 duplicate UUIDs across 2 BEs"), near);
		// The first entry keeps its id; only the repeat gets a new one, and its position is
		// unchanged.
		assertEquals(kept, a.getFish().get(0));
		assertNotEquals(a.getFish().get(0).id, a.getFish().get(1).id);
		assertEquals(kept.position, a.getFish().get(1).position);
		assertNotEquals(b.getFish().get(0).id, b.getFish().get(1).id);
		assertEquals(far.getFish().get(0).id, far.getFish().get(1).id);

		// With no argument healfish also reaches x 100, fixing its one duplicate, after which all
		// 6 ids are distinct.
		assertTrue(host.run("/tankfulstress healfish").contains("regenerated 1 duplicate UUIDs across 1 BEs"));
		Set<UUID> all = Set.of(a, b, far).stream().flatMap(be -> ids(be).stream()).collect(Collectors.toSet());
		assertEquals(6, all.size());

		List<List<UUID>> before = List.of(ids(a), ids(b), ids(far));
		// A third run finds nothing to fix and must leave every id as it was.
		assertTrue(host.run("/tankfulstress healfish").contains("regenerated 0 duplicate UUIDs across 0 BEs"));
		assertEquals(before, List.of(ids(a), ids(b), ids(far)));
	}
}
