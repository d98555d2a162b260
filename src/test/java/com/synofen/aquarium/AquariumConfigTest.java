/*
 * Checks how AquariumConfig.load treats the tankful.json file in the directory
 * FabricLoader.setConfigDir points at. Each test moves that directory to a JUnit temporary folder
 * and sets it back to "config" in finally, because the directory and the loaded config are static
 * state shared with the other tests in the run.
 */
package com.synofen.aquarium;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Reading {@code tankful.json}: what a bad file does to the values in use. */
class AquariumConfigTest {

	@Test
	void corruptOrEmptyFileKeepsTheValuesInUse(@TempDir Path dir) throws Exception {
		// Kept by reference, so assertSame below can prove that a failed read leaves the very same
		// object in use, not an equal copy.
		AquariumConfig before = AquariumConfig.get();
		Path file = dir.resolve("tankful.json");
		FabricLoader.setConfigDir(dir);
		try {
			// A truncated object, a string where a number belongs, an empty file and a blank one;
			// each counts as a failed read.
			for (String content : new String[] {"{ \"maxFishPerCell\": ", "{\"maxFishPerCell\": \"many\"}", "", "  \n"}) {
				Files.writeString(file, content);
				AquariumConfig.load();
				assertSame(before, AquariumConfig.get(), "after reading '" + content + "'");
				// A file that exists is never replaced by the defaults.
				assertEquals(content, Files.readString(file));
			}
		} finally {
			FabricLoader.setConfigDir(Path.of("config"));
		}
	}

	@Test
	void fieldsMissingFromTheFileKeepTheirDefaults(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("tankful.json");
		FabricLoader.setConfigDir(dir);
		// Writes out the values in use so the finally block can restore the file and reload,
		// leaving the shared config as it found it.
		AquariumConfig.save();
		String inUse = Files.readString(file);
		try {
			Files.writeString(file, "{\"foodPerClick\": 3}");
			AquariumConfig.load();
			assertEquals(3, AquariumConfig.get().foodPerClick);
			// A fresh instance holds the field defaults, so expected values are not repeated here.
			assertEquals(new AquariumConfig().maxFishPerCell, AquariumConfig.get().maxFishPerCell);
			assertEquals(new AquariumConfig().wanderSpeed, AquariumConfig.get().wanderSpeed);
		} finally {
			Files.writeString(file, inUse);
			AquariumConfig.load();
			FabricLoader.setConfigDir(Path.of("config"));
		}
	}

	@Test
	void aMissingFileBringsBackTheDefaultsNotTheEditsInMemory(@TempDir Path dir) throws Exception {
		AquariumConfig before = AquariumConfig.get();
		FabricLoader.setConfigDir(dir);
		try {
			// An in-memory edit that load must not carry over when no file exists.
			before.foodPerClick = 32;
			AquariumConfig.load();
			assertEquals(new AquariumConfig().foodPerClick, AquariumConfig.get().foodPerClick);
			assertTrue(Files.readString(dir.resolve("tankful.json")).contains("\"foodPerClick\": 6"));
		} finally {
			before.foodPerClick = new AquariumConfig().foodPerClick;
			FabricLoader.setConfigDir(Path.of("config"));
		}
	}
}
