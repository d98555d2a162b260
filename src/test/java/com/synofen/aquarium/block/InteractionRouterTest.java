/*
 * Checks the order and conditions by which a right-click on a tank cell is routed to fish buckets,
 * food, structures, plants and floors. Two paths drive the clicks. The first calls the block
 * state's use method directly and compares the returned result constants by identity. The second
 * runs the host's use verb and matches its reply text, such as the result name, the held stack and
 * any stack sent to the inventory. The tests cover sneaking, creative mode, a missing floor, the
 * plant cap, a tank stacked on another tank, and a bucket item the router does not recognise.
 */
package com.synofen.aquarium.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.synofen.aquarium.Aquarium;

import host.ExampleHost;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1299;
import net.minecraft.class_1785;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1935;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3965;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

import org.junit.jupiter.api.Test;

/** The right-click router's branch rules, on one tank cell at 0 64 2. */
class InteractionRouterTest {
	/**
	 * Every direct click targets this one cell.
	 */
	private static final class_2338 CELL = new class_2338(0, 64, 2);
	private final ExampleHost host = new ExampleHost();

	/**
	 * Joins the replies of all commands so a test can match text like "SUCCESS; hand: 1
	 * minecraft:kelp".
	 */
	private String run(String... lines) {
		StringBuilder out = new StringBuilder();
		for (String line : lines) out.append(host.run(line));
		return out.toString();
	}

	private AquariumBlockEntity tank(class_2338 pos) {
		return (AquariumBlockEntity) host.world.method_8321(pos);
	}

	private static class_1799 stack(class_1935 item, int count) {
		return new class_1799(item, count);
	}

	/**
	 * Looks the item up in the item registry under the minecraft namespace.
	 */
	private static class_1792 item(String path) {
		return class_7923.field_41178.method_63535(class_2960.method_60655("minecraft", path));
	}

	/** The player right-clicks the cell's top face through the block state's use path, holding {@code stack}. */
	private class_1269 click(class_1799 stack, boolean sneak) {
		// Sneaking is set on every click because it stays on the player between calls.
		host.player.setSneaking(sneak);
		host.player.method_31549().field_7477 = false;
		host.player.method_6122(class_1268.field_5808, stack);
		class_3965 hit = new class_3965(class_243.method_24953(CELL).method_1031(0, 0.5, 0), class_2350.field_11036, CELL);
		// Bypasses the host's verb, so the caller gets the raw result object and keeps a reference
		// to the very stack that was used.
		return host.world.method_8320(CELL).useWithItem(stack, host.world, CELL, host.player, class_1268.field_5808, hit);
	}

	@Test
	void sneakingSkipsFoodStructurePlantAndFloorButNotTheBuckets() {
		run("setblock 0 64 2 tankful:aquarium");
		AquariumBlockEntity be = tank(CELL);
		// A structure needs a floor; without one nothing later takes the click either.
		class_1799 wreck = stack(Aquarium.SHIPWRECK_DECORATION, 1);
		// The stack count stays 1 and no scene cuboid is created, so the structure route declined
		// the click and no later route took it.
		assertSame(class_1269.field_5811, click(wreck, false));
		assertEquals(1, wreck.method_7947());
		assertNull(be.getSceneCuboid());

		// The floor is set straight on the substrate, so the clicks below are the first use of the
		// router in this state.
		be.getSubstrate().setFloor(class_2246.field_10102);
		for (class_1799 held : new class_1799[] {stack(Aquarium.FISH_FOOD, 3), wreck, stack(item("kelp"), 2), stack(item("gravel"), 2)}) {
			int count = held.method_7947();
			// Food, structure, plant and floor items must each pass while sneaking and keep their
			// count.
			assertSame(class_1269.field_5811, click(held, true), held.toString());
			assertEquals(count, held.method_7947(), held.toString());
		}
		assertTrue(be.getFoodMotes().isEmpty());
		assertTrue(be.getSceneStructures().isEmpty());
		assertTrue(be.getPlants().isEmpty());
		// The gravel click did not replace the sand floor set above.
		assertSame(class_2246.field_10102, be.getFloor());

		// The fish bucket is routed before any sneak rule, and the water bucket is reached while sneaking.
		assertSame(class_1269.field_5812, click(stack(class_1802.field_8666, 1), true));
		assertEquals(1, be.getFish().size());
		assertEquals("1 minecraft:water_bucket", host.player.method_6047().toString());
		// The water bucket scoops the one fish back out, and the hand then shows the bucket it was
		// caught in.
		assertSame(class_1269.field_5812, click(stack(class_1802.field_8705, 1), true));
		assertTrue(be.getFish().isEmpty());
		assertEquals("1 minecraft:cod_bucket", host.player.method_6047().toString());
	}

	@Test
	void creativeKeepsTheStackAndAnExistingFloorIsHandedBack() {
		run("setblock 0 64 2 tankful:aquarium", "setblock 1 64 2 tankful:aquarium");
		// The first floor hands nothing back.
		String first = run("use 0 64 2 minecraft:sand creative");
		// On an empty cell the first floor has no old floor to return, so no "to inventory" line
		// appears. In creative the hand still holds 1 sand.
		assertTrue(first.startsWith("SUCCESS; hand: 1 minecraft:sand\n") && !first.contains("to inventory"), first);
		assertTrue(run("use 0 64 2 minecraft:kelp creative").startsWith("SUCCESS; hand: 1 minecraft:kelp\n"));
		assertTrue(run("use 0 64 2 tankful:shipwreck_decoration creative").startsWith("SUCCESS; hand: 1 tankful:shipwreck_decoration\n"));
		// Each creative click keeps the count at 1, but the contents checked below show that every
		// item still took effect.
		assertTrue(run("use 0 64 2 minecraft:cod_bucket creative").startsWith("SUCCESS; hand: 1 minecraft:cod_bucket\n"));
		AquariumBlockEntity be = tank(CELL);
		assertEquals(1, be.getPlants().size());
		assertEquals(1, be.getSceneStructures().size());
		assertEquals(1, be.getFish().size());

		String swapped = run("use 0 64 2 minecraft:gravel 2");
		// Outside creative the count of 2 drops to 1, the old sand floor goes to the inventory,
		// and gravel becomes the floor.
		assertTrue(swapped.startsWith("SUCCESS; hand: 1 minecraft:gravel\n  to inventory: 1 minecraft:sand\n"), swapped);
		assertSame(class_2246.field_10255, be.getFloor());
	}

	@Test
	void plantsNeedAFloorAndRoomAndNoSubstrateSitsOnAnotherTank() {
		run("setblock 0 64 2 tankful:aquarium");
		AquariumBlockEntity be = tank(CELL);
		// Without a floor a plant passes and the stack is kept.
		assertTrue(run("use 0 64 2 minecraft:kelp").startsWith("PASS; hand: 1 minecraft:kelp"));
		assertTrue(be.getPlants().isEmpty());
		run("use 0 64 2 minecraft:sand");
		for (int i = 0; i < AquariumBlockEntity.maxPlants(); i++) {
			assertTrue(run("use 0 64 2 minecraft:kelp").startsWith("SUCCESS"));
		}
		// Once the cell holds maxPlants plants, the next kelp passes too.
		assertTrue(run("use 0 64 2 minecraft:kelp").startsWith("PASS; hand: 1 minecraft:kelp"));
		assertEquals(AquariumBlockEntity.maxPlants(), be.getPlants().size());

		run("setblock 0 65 2 tankful:aquarium");
		AquariumBlockEntity upper = tank(new class_2338(0, 65, 2));
		upper.getSubstrate().setFloor(class_2246.field_10102);
		// The upper cell sits on another tank. Even with a floor set directly, a plant is refused
		// there and a new floor does not replace the old one.
		assertTrue(run("use 0 65 2 minecraft:kelp").startsWith("PASS"));
		assertTrue(run("use 0 65 2 minecraft:gravel").startsWith("PASS"));
		assertTrue(upper.getPlants().isEmpty());
		assertSame(class_2246.field_10102, upper.getFloor());
	}

	@Test
	void aBucketWithoutAKnownFishPasses() {
		run("setblock 0 64 2 tankful:aquarium");
		class_5321<class_1792> key = class_5321.method_29179(class_7924.field_41197, class_2960.method_60655("test", "mystery_bucket"));
		// Registers a bucket item under a test key, so the router has no fish mapping for this
		// item id.
		class_1799 bucket = stack(new class_1785(class_1299.field_6070, new class_1792.class_1793().method_63686(key)), 1);
		assertSame(class_1269.field_5811, click(bucket, false));
		assertEquals(1, bucket.method_7947());
		assertSame(bucket, host.player.method_6047());
		assertTrue(tank(CELL).getFish().isEmpty());
		// The rejected click must not play the splash, which the host world records in its log.
		assertFalse(host.world.log.stream().anyMatch(l -> l.contains("splash")), host.world.log.toString());
	}
}
