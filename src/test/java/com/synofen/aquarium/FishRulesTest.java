/*
 * Tests one Fish at a time, built from bucket data and checked against CELL, a single-cell bounds,
 * with the host world only passed in where a tick needs it. Covers the mapping between buckets and
 * entity ids, the eating range in both tick and clientTick, scatterFrom's range and its search for
 * a flee target inside the bounds, the puff cycle by tick and id, and how CODEC round-trips a fish
 * and fills in keys that are absent.
 */
package com.synofen.aquarium;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.ExampleHost;

import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2509;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_9326;

import org.junit.jupiter.api.Test;

/** The rules a single fish follows: buckets, eating, scattering, puffing and its saved form. */
class FishRulesTest {
	private static final class_2509 OPS = class_2509.field_11560;

	/** One cell, x 0..1, y 64..65, z 0..1. */
	private static final ClusterBounds CELL = new ClusterBounds(
			Map.of(class_2338.method_10064(0, 64, 0), new class_238(0, 64, 0, 1, 65, 1)),
			List.of(new class_238(0, 64, 0, 1, 65, 1)));

	/**
	 * A null entityId leaves the id key out, giving a fish with no mob id; pauseTicks is zeroed so
	 * every test starts from a fish that is not paused.
	 */
	private static Fish fish(String entityId, class_243 pos) {
		class_2487 nbt = new class_2487();
		if (entityId != null) nbt.method_10582("id", entityId);
		Fish f = Fish.fromBucket(nbt, class_9326.field_49588, pos);
		f.pauseTicks = 0;
		return f;
	}

	/** A fish whose saved form carries {@code id}. */
	private static Fish withId(UUID id) {
		// Encodes a cod, overwrites its Id key and parses it back, so a test can choose the id
		// that currentPuffState offsets by.
		class_2487 nbt = (class_2487) Fish.CODEC.encodeStart(OPS, fish("minecraft:cod", new class_243(0.5, 64.5, 0.5))).getOrThrow();
		nbt.method_10566("Id", class_4844.field_25122.encodeStart(OPS, id).getOrThrow());
		return Fish.CODEC.parse(OPS, nbt).getOrThrow();
	}

	@Test
	void bucketsMapToEntityIdsBothWaysForTheSixBucketableMobsOnly() {
		// The six bucket items and the mob path each must map to under the minecraft namespace,
		// checked in both directions.
		Map<class_1792, String> buckets = Map.of(class_1802.field_8666, "cod", class_1802.field_8714, "salmon",
				class_1802.field_8108, "pufferfish", class_1802.field_8478, "tropical_fish",
				class_1802.field_28354, "axolotl", class_1802.field_37533, "tadpole");
		buckets.forEach((item, mob) -> {
			assertEquals(class_2960.method_60655("minecraft", mob), Fish.entityIdForBucket(item));
			assertSame(item, fish("minecraft:" + mob, class_243.field_1353).toBucketItem().method_7909());
		});
		// Other items map to no id, and a fish whose id is another mob, another namespace or
		// absent gives no bucket.
		assertNull(Fish.entityIdForBucket(class_1802.field_8705));
		assertNull(Fish.entityIdForBucket(class_1802.field_8687));
		assertNull(fish("minecraft:squid", class_243.field_1353).toBucketItem());
		assertNull(fish("othermod:cod", class_243.field_1353).toBucketItem());
		assertNull(fish(null, class_243.field_1353).toBucketItem());
	}

	@Test
	void fishEatsFoodWithinTwoTenthsOfABlock() {
		ExampleHost host = new ExampleHost();
		Fish f = fish("minecraft:cod", new class_243(0.5, 64.5, 0.5));
		// Distances from the fish at z 0.5: near is 0.19 away and is eaten on the first tick, far
		// is 0.21 away and is not.
		FoodMote near = new FoodMote(UUID.randomUUID(), new class_243(0.5, 64.5, 0.69), class_243.field_1353, 0);
		FoodMote far = new FoodMote(UUID.randomUUID(), new class_243(0.5, 64.5, 0.29), class_243.field_1353, 0);
		List<FoodMote> food = List.of(near, far);
		f.tick(CELL, CELL, new Random(1), 0.022, food, Set.of(), null, host.world);
		assertTrue(near.eaten);
		assertFalse(far.eaten);
		// The same tick moved the fish toward the remaining mote, bringing it into range for the
		// second tick.
		assertTrue(f.position.method_1022(far.pos) < 0.2, "the fish swam toward the remaining mote");
		f.tick(CELL, CELL, new Random(1), 0.022, food, Set.of(), null, host.world);
		assertTrue(far.eaten);

		Fish display = fish("minecraft:cod", new class_243(0.5, 64.5, 0.5));
		FoodMote close = new FoodMote(UUID.randomUUID(), new class_243(0.69, 64.5, 0.5), class_243.field_1353, 0);
		FoodMote distant = new FoodMote(UUID.randomUUID(), new class_243(0.5, 64.5, 0.29), class_243.field_1353, 0);
		// clientTick uses the same range and takes no random source: 0.19 away is eaten, 0.21 away
		// is not.
		display.clientTick(CELL, CELL, 0.022, List.of(close, distant), Set.of(), null, host.world);
		assertTrue(close.eaten);
		assertFalse(distant.eaten);
	}

	@Test
	void scatterOnlyWithinThreeBlocksAndOnlyToATargetInsideTheBounds() {
		Fish f = fish("minecraft:cod", new class_243(0.5, 64.5, 0.5));
		f.pauseTicks = 40;
		// The source is 3.1 blocks away, past the 3-block range, so the call returns false and the
		// nonzero pause shows nothing was touched.
		assertFalse(f.scatterFrom(new class_243(0.5, 64.5, 3.6), new Random(1), CELL));
		assertEquals(0, f.fleeTicks);
		assertEquals(40, f.pauseTicks);

		f.targetFoodId = UUID.randomUUID();
		// At 2.9 blocks the scatter succeeds, clearing the food target and the pause.
		assertTrue(f.scatterFrom(new class_243(0.5, 64.5, 3.4), new Random(1), CELL));
		// Flee targets 2, 1.5, 1, 0.6 away leave the cell; 0.3 is the first inside.
		assertEquals(0.2, f.target.field_1350, 1e-9);
		// The source lies straight along z, so x stays at 0.5.
		assertEquals(0.5, f.target.field_1352, 1e-9);
		assertTrue(f.fleeTicks >= 5);
		assertEquals(0, f.pauseTicks);
		assertNull(f.targetFoodId);

		Fish edge = fish("minecraft:cod", new class_243(0.5, 64.5, 0.95));
		class_243 target = edge.target;
		// The source at z 0.5 pushes the fish toward +z; even the smallest step, 0.3, puts it at
		// 1.25, past the cell's edge at 1, so the scatter fails and target stays the same object.
		assertFalse(edge.scatterFrom(new class_243(0.5, 64.5, 0.5), new Random(1), CELL));
		assertEquals(0, edge.fleeTicks);
		assertSame(target, edge.target);
	}

	@Test
	void puffCycleIsFullFor70TicksHalfFor10ThenDeflatedEvery1200WithAnIdOffset() {
		Fish f = withId(new UUID(7L, 0x100L)); // low 7 bits 0: no offset
		// Tick and expected state: 2 for ticks 0 to 69, 1 for 70 to 79, 0 up to 1199, then again
		// every 1200; negative ticks wrap, so -1 acts as 1199 and -1130 as 70.
		int[][] expected = {{0, 2}, {69, 2}, {70, 1}, {79, 1}, {80, 0}, {1199, 0}, {1200, 2}, {-1, 0}, {-1130, 1}};
		for (int[] e : expected) assertEquals(e[1], f.currentPuffState(e[0]), "tick " + e[0]);
		f.fleeTicks = 3;
		// A fleeing fish is fully puffed at any tick; tick 500 alone would give 0.
		assertEquals(2, f.currentPuffState(500));

		Fish late = withId(new UUID(7L, 0x101L)); // offset 9 ticks
		// The 9-tick offset is added to the tick: 60 acts as 69, 61 as 70 and 71 as 80.
		assertEquals(2, late.currentPuffState(60));
		assertEquals(1, late.currentPuffState(61));
		assertEquals(0, late.currentPuffState(71));
	}

	@Test
	void codecRoundTripsAndDefaultsMissingOptionalFields() {
		Fish f = fish("minecraft:salmon", new class_243(0.25, 64.5, 0.75));
		f.target = new class_243(0.5, 64.25, 0.5);
		f.yaw = 12.5f;
		f.pauseTicks = 7;
		f.age = 33;
		f.targetFoodId = UUID.randomUUID();
		f.currentSpeedMul = 1.4f;
		f.fleeTicks = 9;
		// Every optional field holds a non-default value, so the round trip shows each one is
		// kept.
		class_2487 saved = (class_2487) Fish.CODEC.encodeStart(OPS, f).getOrThrow();
		Fish back = Fish.CODEC.parse(OPS, saved).getOrThrow();
		assertEquals(f.id, back.id);
		assertEquals(f.entityNbt, back.entityNbt);
		assertEquals(f.position, back.position);
		assertEquals(f.target, back.target);
		assertEquals(12.5f, back.yaw);
		// Parsing gives prevYaw and bodyYaw the saved yaw as well.
		assertEquals(12.5f, back.prevYaw);
		assertEquals(12.5f, back.bodyYaw);
		assertEquals(7, back.pauseTicks);
		assertEquals(33, back.age);
		assertEquals(f.targetFoodId, back.targetFoodId);
		assertEquals(1.4f, back.currentSpeedMul);
		assertEquals(9, back.fleeTicks);

		// With every optional key removed the parse still succeeds, each field falling back to its
		// default; the speed multiplier falls back to 1.0, not 0.
		for (String key : new String[] {"Components", "Yaw", "Pause", "Age", "FoodId", "Spd", "Flee"}) saved.method_10551(key);
		Fish bare = Fish.CODEC.parse(OPS, saved).getOrThrow();
		assertEquals(f.id, bare.id);
		assertEquals(f.position, bare.position);
		assertTrue(bare.bucketComponents.method_57848());
		assertEquals(0f, bare.yaw);
		assertEquals(0, bare.pauseTicks);
		assertEquals(0, bare.age);
		assertNull(bare.targetFoodId);
		assertEquals(1.0f, bare.currentSpeedMul);
		assertEquals(0, bare.fleeTicks);

		saved.method_10551("Pos");
		// Pos has no default, so without it the parse is an error.
		assertTrue(Fish.CODEC.parse(OPS, saved).isError());
	}
}
