package com.synofen.aquarium;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Runtime-tunable settings for the aquarium mod.
 *
 * <p>Loaded once at mod init from {@code <configDir>/tankful.json}. If the file
 * doesn't exist, default values are written to it so operators can edit without
 * recompiling.
 *
 * <p>Values are read through {@link #get()}.
 */
public final class AquariumConfig {

	// ===== Population caps =====
	/** Max fish per cell. */
	public int maxFishPerCell = 16;

	/** Max plants per cell. */
	public int maxPlantsPerCell = 8;

	/** Max size of a single connected tank cluster. */
	public int maxClusterSize = 4096;

	// ===== Wander AI =====

	/** Inset of the wander area from block faces. */
	public double wanderInset = 0.18;

	/** Wander speed. */
	public double wanderSpeed = 0.022;

	// ===== Click-feed tunables =====
	/** Amount of food added per fish-food click. */
	public int foodPerClick = 6;

	/** Food mote max age in ticks. */
	public int foodMaxAge = 200;

	// ===== Persistence =====
	private static final String FILE_NAME = "tankful.json";
	/**
	 * Pretty printing keeps the file hand-editable. Disabling HTML escaping stops characters such
	 * as '<' from being written as unicode escapes.
	 */
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

	/**
	 * load() replaces this object wholesale. A reference taken from get() before load() keeps the
	 * old values.
	 */
	private static AquariumConfig INSTANCE = new AquariumConfig();

	/** Returns the current tunable values. */
	public static AquariumConfig get() { return INSTANCE; }

	/** Load config from disk, or write defaults if the file is missing. */
	public static void load() {
		Path path = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
		// On first run the defaults are written and used as is; nothing is read back.
		if (!Files.exists(path)) {
			// First run — drop a copy with current defaults so operators
			// have a template to edit. The defaults replace any values edited in memory, so a
			// reload with the file gone does not keep them.
			INSTANCE = new AquariumConfig();
			writeDefaults(path);
			return;
		}
		try {
			String json = Files.readString(path);
			// Gson builds through the no-arg constructor, so fields absent from the JSON keep
			// their field defaults. Values are not range-checked here.
			AquariumConfig parsed = GSON.fromJson(json, AquariumConfig.class);
			// Gson returns null for an empty file. In that case the defaults stay in place.
			if (parsed != null) {
				INSTANCE = parsed;
			}
		} catch (IOException | JsonSyntaxException e) {
			// Unreadable or corrupt file — keep the in-memory defaults and log the path.
			Aquarium.LOGGER.warn("[tankful] failed to read {}: {} — using defaults", path, e.getMessage());
		}
	}

	private static void writeDefaults(Path path) {
		try {
			// This creates the config directory if absent, since writeString does not create
			// parent directories.
			Files.createDirectories(path.getParent());
			Files.writeString(path, GSON.toJson(INSTANCE));
		} catch (IOException e) {
			Aquarium.LOGGER.warn("[tankful] failed to write default config to {}: {}", path, e.getMessage());
		}
	}

	/**
	 * Save current in-memory state back to disk.
	 */
	public static void save() {
		// The whole file is overwritten with the current INSTANCE, so hand edits made since the
		// last load are lost.
		Path path = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);
		try {
			Files.createDirectories(path.getParent());
			Files.writeString(path, GSON.toJson(INSTANCE));
		} catch (IOException e) {
			Aquarium.LOGGER.warn("[tankful] failed to save config to {}: {}", path, e.getMessage());
		}
	}
}
