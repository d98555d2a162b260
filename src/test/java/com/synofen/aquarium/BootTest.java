package com.synofen.aquarium;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import host.ExampleHost;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Booting through the example's loader: registrations and the config file. */
class BootTest {

	private static class_2960 id(String path) {
		return class_2960.method_60655("tankful", path);
	}

	@Test
	void bootRegistersBlockItemsGroupAndBlockEntityType() {
		// Constructing the host is what runs the registrations; the instance itself is not kept.
		new ExampleHost();
		assertSame(Aquarium.AQUARIUM_BLOCK, class_7923.field_41175.method_63535(id("aquarium")));
		assertSame(Aquarium.AQUARIUM_ITEM, class_7923.field_41178.method_63535(id("aquarium")));
		assertSame(Aquarium.SHIPWRECK_DECORATION, class_7923.field_41178.method_63535(id("shipwreck_decoration")));
		assertSame(Aquarium.OCEAN_RUIN_DECORATION, class_7923.field_41178.method_63535(id("ocean_ruin_decoration")));
		assertSame(Aquarium.FISH_FOOD, class_7923.field_41178.method_63535(id("fish_food")));
		assertSame(Aquarium.BUBBLE_PARTICLE_ITEM, class_7923.field_41178.method_63535(id("bubble")));
		assertSame(Aquarium.FOOD_MOTE_ITEM, class_7923.field_41178.method_63535(id("food_mote")));
		assertSame(Aquarium.ITEM_GROUP, class_7923.field_44687.method_63535(id("tankful")));
		assertSame(Aquarium.AQUARIUM_BLOCK_ENTITY, class_7923.field_41181.method_63535(id("aquarium")));
	}

	/** Runs the example as its own program in {@code dir}, feeding it {@code input}. */
	static String runExample(Path dir, String input) throws IOException, InterruptedException {
		// Launches the same Java executable with the test's own classpath, so the child sees the
		// same classes; stderr is discarded so only the host's output is returned.
		Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), ExampleHost.class.getName())
				.directory(dir.toFile())
				.redirectError(ProcessBuilder.Redirect.DISCARD)
				.start();
		process.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
		// Closing stdin after the write lets the child reach end of input once the script is
		// consumed.
		process.getOutputStream().close();
		// Output is read to its end before waitFor, so a child that fills its output pipe cannot
		// stall while the test waits.
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// Fails the test if the child has not exited within 60 seconds.
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		return out;
	}

	@Test
	void firstBootWritesDefaultsAndLaterBootReadsEdits(@TempDir Path dir) throws Exception {
		// The child runs in dir, so its relative config folder, and the file written on first
		// boot, land inside the temporary folder.
		runExample(dir, "quit\n");
		Path file = dir.resolve("config/tankful.json");
		JsonObject written = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
		assertEquals(16, written.get("maxFishPerCell").getAsInt());
		assertEquals(8, written.get("maxPlantsPerCell").getAsInt());
		assertEquals(4096, written.get("maxClusterSize").getAsInt());
		assertEquals(0.18, written.get("wanderInset").getAsDouble());
		assertEquals(0.022, written.get("wanderSpeed").getAsDouble());
		assertEquals(6, written.get("foodPerClick").getAsInt());
		assertEquals(200, written.get("foodMaxAge").getAsInt());

		// Lowering the cap to 2 means the fill of 10 below can only have been held to 2 by the
		// edited file.
		written.addProperty("maxFishPerCell", 2);
		Files.writeString(file, written.toString());
		String out = runExample(dir, "/tankfulstress build 1\n/tankfulstress fill 10\nquit\n");
		assertTrue(out.contains("Placed 2 fish across 1 cluster cells"), out);
	}
}
