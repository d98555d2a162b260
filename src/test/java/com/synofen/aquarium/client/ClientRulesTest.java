package com.synofen.aquarium.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.synofen.aquarium.AquariumConfig;
import com.synofen.aquarium.block.AquariumBlockEntity;

import host.ExampleHost;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.renderer.v1.Renderer;
import net.fabricmc.fabric.api.renderer.v1.mesh.MutableMesh;
import net.fabricmc.fabric.api.renderer.v1.mesh.QuadView;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_11515;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2509;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_5819;
import net.minecraft.class_9334;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client's rules: the packed-tank tooltip, the connected-glass model's culling and floor, and the config screen. */
class ClientRulesTest {

	// ── AquariumTankTooltip ──

	private static List<String> tooltip(class_2487 nbt) {
		List<class_2561> lines = new ArrayList<>();
		AquariumTankTooltip.append(nbt, lines);
		List<String> out = new ArrayList<>();
		// Each line becomes its text plus its formats, so expectations read like "Fish: 4 [aqua]".
		for (class_2561 line : lines) out.add(line.getString() + " " + ((class_5250) line).formats());
		return out;
	}

	private static class_2487 fish(String id) {
		class_2487 entity = new class_2487();
		// A null id leaves the id key out of the Entity compound.
		if (id != null) entity.method_10582("id", id);
		class_2487 entry = new class_2487();
		entry.method_10566("Entity", entity);
		return entry;
	}

	@Test
	void tooltipGroupsFishBySpeciesInIdOrder() {
		// A real packed tank: species are listed by id, not in the order they went in.
		ExampleHost host = new ExampleHost();
		for (String line : List.of("setblock 0 64 2 tankful:aquarium", "use 0 64 2 minecraft:tropical_fish_bucket",
				"use 0 64 2 minecraft:salmon_bucket", "use 0 64 2 minecraft:cod_bucket", "use 0 64 2 minecraft:tropical_fish_bucket",
				"break 0 64 2 silk")) host.run(line);
		// The tank's packed nbt, as carried by the item the Silk Touch break produced.
		class_2487 packed = host.lastTank.method_58694(class_9334.field_49611).method_72540();
		// No plants, floor or structures: only the fish lines.
		assertEquals(List.of("Fish: 4 [aqua]", "  • 1× Cod [gray]", "  • 1× Salmon [gray]", "  • 2× Tropical Fish [gray]"),
				tooltip(packed));

		// Variants share their species' line; an entry with no entity id counts as minecraft:fish;
		// a non-compound entry counts in the total only; ids sort namespace first.
		class_2499 list = new class_2499();
		class_2487 orange = fish("minecraft:tropical_fish");
		orange.method_68568("Entity").method_10569("Variant", 1);
		class_2487 blue = fish("minecraft:tropical_fish");
		blue.method_68568("Entity").method_10569("Variant", 2);
		list.add(orange);
		list.add(blue);
		list.add(fish(null));
		// A plain string in the list, not a fish compound.
		list.add(class_2509.field_11560.createString("stray"));
		list.add(fish("aquaculture:tuna"));
		class_2487 nbt = new class_2487();
		nbt.method_10566("Fish", list);
		// aquaculture sorts before minecraft, so Tuna leads. Then fish sorts before tropical_fish.
		// The total of 5 includes the string entry.
		assertEquals(List.of("Fish: 5 [aqua]", "  • 1× Tuna [gray]", "  • 1× Fish [gray]", "  • 2× Tropical Fish [gray]"),
				tooltip(nbt));
	}

	@Test
	void tooltipListsPartsInOrderLeavesOutMissingOnesAndPrettifiesIds() {
		class_2487 nbt = new class_2487();
		// An empty compound yields no lines at all.
		assertEquals(List.of(), tooltip(nbt));
		class_2499 plants = new class_2499();
		plants.add(new class_2487());
		plants.add(new class_2487());
		nbt.method_10566("Plants", plants);
		class_2499 scenes = new class_2499();
		scenes.add(new class_2487());
		nbt.method_10566("SceneStructures", scenes);
		// An empty floor id is the same as none; no fish list means no fish lines.
		nbt.method_10582("Floor", "");
		assertEquals(List.of("Plants: 2 [green]", "Structures: 1 [gold]"), tooltip(nbt));
		nbt.method_10582("Floor", "minecraft:red_sand");
		assertEquals(List.of("Plants: 2 [green]", "Floor: Red Sand [yellow]", "Structures: 1 [gold]"), tooltip(nbt));
		nbt.method_10566("Plants", new class_2499());
		nbt.method_10566("SceneStructures", new class_2499());
		// Each underscore is a space before a capital; an id that does not parse is used whole.
		nbt.method_10582("Floor", "tankful:coarse__sand");
		assertEquals(List.of("Floor: Coarse  Sand [yellow]"), tooltip(nbt));
		nbt.method_10582("Floor", "My Mod:soul_soil");
		// "My Mod" has a space, so the id does not parse. Only the letter after an underscore is
		// capitalised, so "soul" stays lower case.
		assertEquals(List.of("Floor: My Mod:soul Soil [yellow]"), tooltip(nbt));
	}

	// ── AquariumConnectedGlassModel ──

	private static ExampleHost world(String... lines) {
		ExampleHost host = new ExampleHost();
		for (String line : lines) host.run(line);
		return host;
	}

	/** The quads of one kind ("water", "frame", "floor", "plants") the cell's model emits, as ExampleClient's {@code quads} gathers them. */
	private static List<QuadView> quads(ExampleHost host, int x, int y, int z, String kind) {
		class_2338 pos = new class_2338(x, y, z);
		class_2680 state = host.client.world.method_8320(pos);
		MutableMesh mesh = Renderer.get().mutableMesh();
		// The cull test always answers false, so every face is emitted and none is culled away.
		class_310.method_1551().method_1541().method_3349(state)
				.emitQuads(mesh.emitter(), host.client.world, pos, state, class_5819.method_43047(), face -> false);
		List<QuadView> out = new ArrayList<>();
		mesh.forEach(q -> {
			String sprite = String.valueOf(q.sprite());
			// Kinds are told apart by sprite first, then by render layer. No layer means floor.
			String k = sprite.equals("minecraft:block/water_still") ? "water" : sprite.equals("minecraft:block/glass") ? "frame"
					: q.renderLayer() == null ? "floor" : q.renderLayer() == class_11515.field_60925 ? "plants" : "structures";
			if (k.equals(kind)) out.add(q);
		});
		return out;
	}

	/** {min x, min y, min z, max x, max y, max z} over the quads' vertices. */
	private static float[] bounds(List<QuadView> quads) {
		// Starting at the extremes lets the first vertex set every bound. An empty list leaves
		// them at ±MAX.
		float[] b = {Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE, -Float.MAX_VALUE};
		for (QuadView q : quads) {
			for (int v = 0; v < 4; v++) {
				float[] p = {q.x(v), q.y(v), q.z(v)};
				for (int i = 0; i < 3; i++) {
					b[i] = Math.min(b[i], p[i]);
					b[i + 3] = Math.max(b[i + 3], p[i]);
				}
			}
		}
		return b;
	}

	private static void assertBounds(float[] expected, float[] actual) {
		for (int i = 0; i < 6; i++) assertEquals(expected[i], actual[i], 1e-5f, "bound " + i);
	}

	@Test
	void waterAndFrameDropOnlyTowardFaceNeighbourTanks() {
		ExampleHost host = world("setblock 0 64 2 tankful:aquarium", "setblock 0 65 2 tankful:aquarium",
				"setblock 5 64 2 tankful:aquarium", "setblock 6 64 2 tankful:aquarium", "setblock 5 64 3 tankful:aquarium",
				"setblock 6 64 3 tankful:aquarium", "setblock 10 64 2 tankful:aquarium", "setblock 11 64 3 tankful:aquarium",
				"setblock 9 64 2 minecraft:oak_planks");
		// Stacked: the shared top/bottom has neither water nor frame; side faces lose only the strip along it.
		String lower = host.run("model 0 64 2");
		assertTrue(lower.contains("water 5: down 1 up 0 north 1 south 1 west 1 east 1\n"), lower);
		// A lone cell has 8 frame quads per face (48). Stacking loses the 8 on the shared face and
		// one strip on each of four sides: 0 + 8 + 4 × 7 = 36.
		assertTrue(lower.contains("frame 36: down 8 up 0 north 7 south 7 west 7 east 7\n"), lower);
		String upper = host.run("model 0 65 2");
		assertTrue(upper.contains("water 5: down 0 up 1 north 1 south 1 west 1 east 1\n"), upper);
		assertTrue(upper.contains("frame 36: down 0 up 8 north 7 south 7 west 7 east 7\n"), upper);
		// A corner of a 2x2: top and bottom lose two strips and the one corner whose both edges lead into tanks.
		String corner = host.run("model 5 64 2");
		assertTrue(corner.contains("water 4: down 1 up 1 north 1 south 0 west 1 east 0\n"), corner);
		// 5 + 5 + 7 + 0 + 7 + 0 = 24, and water keeps 4 of its 6 faces.
		assertTrue(corner.contains("frame 24: down 5 up 5 north 7 south 0 west 7 east 0\n"), corner);
		// A diagonal tank and a non-aquarium block beside it change nothing.
		String lone = host.run("model 10 64 2");
		assertTrue(lone.contains("water 6: down 1 up 1 north 1 south 1 west 1 east 1\n"), lone);
		assertTrue(lone.contains("frame 48: down 8 up 8 north 8 south 8 west 8 east 8\n"), lone);
		// Water is flush toward a neighbouring tank and inset 0.004 everywhere else.
		assertBounds(new float[] {0.004f, 0.004f, 0.004f, 0.996f, 0.996f, 0.996f}, bounds(quads(host, 10, 64, 2, "water")));
		// The lower stacked cell reaches 1 on y, toward the tank above.
		assertBounds(new float[] {0.004f, 0.004f, 0.004f, 0.996f, 1f, 0.996f}, bounds(quads(host, 0, 64, 2, "water")));
		// The 2x2 corner reaches 1 on x and z, toward its east and south neighbours.
		assertBounds(new float[] {0.004f, 0.004f, 0.004f, 1f, 0.996f, 1f}, bounds(quads(host, 5, 64, 2, "water")));
	}

	@Test
	void floorLiftsTheWaterAndSkirtsOnlyWhereTheNeighbourHasNoFloor() {
		ExampleHost host = world("setblock 0 64 2 tankful:aquarium", "setblock 0 65 2 tankful:aquarium",
				"setblock 5 64 2 tankful:aquarium", "setblock 6 64 2 tankful:aquarium", "setblock 5 64 3 tankful:aquarium",
				"use 5 64 2 minecraft:sand", "use 6 64 2 minecraft:gravel");
		// The upper stacked cell's water starts at 0, flush with the tank below.
		assertEquals(0f, bounds(quads(host, 0, 65, 2, "water"))[1], 1e-6f);
		// A floor lifts the water bottom to 2/16 even with a tank below (play refuses such a floor,
		// so it is set on the client's copy).
		((AquariumBlockEntity) host.client.world.method_8321(new class_2338(0, 65, 2))).getSubstrate().setFloor(class_2246.field_10102);
		assertEquals(0.125f, bounds(quads(host, 0, 65, 2, "water"))[1], 1e-6f);
		// Top at 2/16, bottom at the water inset, skirts from 0, all inside the water box's x/z.
		List<QuadView> floor = quads(host, 5, 64, 2, "floor");
		// 0.125 is 2/16, the floor top.
		assertBounds(new float[] {0.004f, 0f, 0.004f, 1f, 0.125f, 1f}, bounds(floor));
		for (QuadView q : floor) {
			if (q.nominalFace() == class_2350.field_11036) assertBounds(new float[] {0.004f, 0.125f, 0.004f, 1f, 0.125f, 1f}, bounds(List.of(q)));
			if (q.nominalFace() == class_2350.field_11033) assertEquals(0.004f, bounds(List.of(q))[4], 1e-6f);
		}
		// The floored east neighbour hides the shared skirt; the floorless tank to the south does not.
		String west = host.run("model 5 64 2");
		assertTrue(west.contains("floor 5: down 1 up 1 north 1 south 1 west 1 east 0\n"), west);
		String east = host.run("model 6 64 2");
		assertTrue(east.contains("floor 5: down 1 up 1 north 1 south 1 west 0 east 1\n"), east);
		// 5 64 3 has no floor, so it emits no floor quads.
		assertTrue(host.run("model 5 64 3").contains("floor 0:"));
	}

	@Test
	void powerLightsFloorAndPlantsAndBakesTheWaterAlpha() {
		ExampleHost host = world("setblock 0 64 2 tankful:aquarium", "use 0 64 2 minecraft:sand", "use 0 64 2 minecraft:kelp");
		List<QuadView> plants = quads(host, 0, 64, 2, "plants");
		assertFalse(plants.isEmpty());
		// Plants stand on the floor surface.
		assertTrue(bounds(plants)[1] >= 0.125f - 1e-5f, "plants reach below the floor top");
		assertColours(host, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF);
		// Re-placing the block with power=5 changes only the state. The output confirms the
		// property took.
		assertTrue(host.run("setblock 0 64 2 tankful:aquarium power=5").contains("power=5"));
		// Power 5 of 15: floor and plants opaque grey 5*255/15 = 0x55; the water gets the biome
		// tint with alpha 0x80; the frame stays white.
		assertColours(host, 0x803F76E4, 0xFFFFFFFF, 0xFF555555);
	}

	private static void assertColours(ExampleHost host, int water, int frame, int scenery) {
		for (String kind : List.of("water", "frame", "floor", "plants")) {
			List<QuadView> quads = quads(host, 0, 64, 2, kind);
			assertFalse(quads.isEmpty(), kind);
			int expected = kind.equals("water") ? water : kind.equals("frame") ? frame : scenery;
			// Only vertex 0's colour is checked on each quad.
			for (QuadView q : quads) assertEquals(expected, q.color(0), kind);
		}
	}

	// ── TankfulConfigScreen ──

	private static JsonObject saved(Path dir) throws Exception {
		return JsonParser.parseString(Files.readString(dir.resolve("tankful.json"))).getAsJsonObject();
	}

	@Test
	void slidersMapTheirRangeRoundIntsAndSnapDoubles(@TempDir Path dir) throws Exception {
		FabricLoader.setConfigDir(dir);
		// Saved first so the temp dir holds a file to restore in finally.
		AquariumConfig.save();
		String original = Files.readString(dir.resolve("tankful.json"));
		try {
			ExampleHost host = new ExampleHost();
			AquariumConfig cfg = AquariumConfig.get();
			cfg.maxPlantsPerCell = 8;
			cfg.maxFishPerCell = 200;
			cfg.wanderSpeed = 0.0224;
			// Opening shows the stored values (an out-of-range one as it is) in a centred column above the buttons.
			String screen = host.run("config");
			// 220 wide at x 90 is centred on x 200. Rows step 24 from y 36, so slider 4 sits at 36
			// + 4 × 24 = 132.
			assertTrue(screen.contains("  0 slider Max fish per cell: 200 (at 90 36, 220x20)\n"), screen);
			assertTrue(screen.contains("  1 slider Max plants per cell: 8 (at 90 60, 220x20)\n"), screen);
			assertTrue(screen.contains("  4 slider Wander speed (blocks/tick): 0.022 (at 90 132, 220x20)\n"), screen);
			assertTrue(screen.contains("  7 button Cancel (at 96 270, 100x20)\n  8 button Done (at 204 270, 100x20)\n"), screen);
			// Ints: min + value × (max − min), rounded; each move is written at once.
			assertTrue(host.run("config slide 1 0").contains("Max plants per cell: 1 ("));
			assertTrue(host.run("config slide 1 1").contains("Max plants per cell: 32 ("));
			// 1 + 0.5 × (32 − 1) = 16.5, which rounds to 17.
			assertTrue(host.run("config slide 1 0.5").contains("Max plants per cell: 17 ("));
			assertEquals(17, AquariumConfig.get().maxPlantsPerCell);
			assertTrue(host.run("config slide 2 0.5").contains("Max cluster size (cells): 8196 ("));
			assertTrue(host.run("config slide 6 0.25").contains("Food mote lifetime (ticks): 615 ("));
			// Doubles: snapped to 0.001 and shown with three decimals.
			assertTrue(host.run("config slide 3 0.5").contains("Wander inset (× block): 0.210 ("));
			assertTrue(host.run("config slide 3 0.123456").contains("Wander inset (× block): 0.067 ("));
			// The stored value is the snapped one, not the raw slider position.
			assertEquals(0.067, AquariumConfig.get().wanderInset, 1e-9);
			// Done saves what moved; sliders never moved leave their values untouched.
			assertTrue(host.run("config click Done").contains("no screen open"));
			JsonObject file = saved(dir);
			assertEquals(17, file.get("maxPlantsPerCell").getAsInt());
			assertEquals(8196, file.get("maxClusterSize").getAsInt());
			assertEquals(615, file.get("foodMaxAge").getAsInt());
			assertEquals(0.067, file.get("wanderInset").getAsDouble(), 1e-9);
			// Sliders never moved keep their values as they were, out of range or unsnapped: 200
			// and 0.0224 are saved exactly.
			assertEquals(200, file.get("maxFishPerCell").getAsInt());
			assertEquals(0.0224, file.get("wanderSpeed").getAsDouble(), 0);
		} finally {
			// Restore the file and reload it so later tests see the original config.
			Files.writeString(dir.resolve("tankful.json"), original);
			AquariumConfig.load();
			FabricLoader.setConfigDir(Path.of("config"));
		}
	}

	@Test
	void cancelReloadsTheSavedFileAndEscapeKeepsEditsUnsaved(@TempDir Path dir) throws Exception {
		FabricLoader.setConfigDir(dir);
		AquariumConfig.save();
		Path path = dir.resolve("tankful.json");
		String original = Files.readString(path);
		try {
			ExampleHost host = new ExampleHost();
			int food = AquariumConfig.get().foodPerClick;
			double inset = AquariumConfig.get().wanderInset;
			// Escape: back to the parent, the edit live but not written.
			host.run("config");
			host.run("config slide 5 1");
			assertTrue(host.run("config escape").contains("no screen open"));
			// Slider 5 at 1 gives 32. The value is live after escape, yet the file is unchanged.
			assertEquals(32, AquariumConfig.get().foodPerClick);
			assertEquals(original, Files.readString(path));
			// Cancel discards every live edit, the unsaved one from before this screen too.
			host.run("config");
			host.run("config slide 3 1");
			host.run("config slide 5 0");
			assertEquals(1, AquariumConfig.get().foodPerClick);
			assertTrue(host.run("config click Cancel").contains("no screen open"));
			// Cancel reloads from the file, so the 32 set before this screen opened is gone too.
			assertEquals(food, AquariumConfig.get().foodPerClick);
			assertEquals(inset, AquariumConfig.get().wanderInset, 0);
			assertEquals(original, Files.readString(path));
			// Done and Cancel return to the screen the config was opened from.
			host.run("config");
			// Opening config from the config screen nests it. Done returns to the outer screen,
			// which shows the new 32.
			host.run("config");
			host.run("config slide 5 1");
			String back = host.run("config click Done");
			assertTrue(back.startsWith("Tankful Configuration") && back.contains("Food motes per click: 32 ("), back);
			assertEquals(32, saved(dir).get("foodPerClick").getAsInt());
			// Cancel on the outer screen reloads the file, which Done just wrote with 32.
			assertTrue(host.run("config click Cancel").contains("no screen open"));
			assertEquals(32, AquariumConfig.get().foodPerClick);
		} finally {
			Files.writeString(path, original);
			AquariumConfig.load();
			FabricLoader.setConfigDir(Path.of("config"));
		}
	}
}
