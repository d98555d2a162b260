package com.synofen.aquarium;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3300;

/**
 * Data-driven registry of which variants are eligible for each tankful scene id. Reads `data/<ns>/scenes/<path>.json` files at
 * {@link class_3264#field_14190} reload time.
 *
 * <p>
 * A scene id `tankful:ocean_ruin` pairs with a file `data/tankful/scenes/ocean_ruin.json`:
 * {@code {"variants":["tankful:ocean_ruin/wall_01", …]}}. Other data packs can layer additional variants by dropping a JSON for the same scene;
 * declaring {@code "replace": true} clears the variants collected so far instead of appending.
 *
 * <p>
 * A missing file yields an empty variant list.
 */
public final class SceneVariants {
	/** Tankful scene ids this mod ships. */
	public static final class_2960 SHIPWRECK_ID = class_2960.method_60655(Aquarium.MOD_ID, "shipwreck");
	public static final class_2960 OCEAN_RUIN_ID = class_2960.method_60655(Aquarium.MOD_ID, "ocean_ruin");

	private static final String FOLDER = "scenes";

	/**
	 * Volatile so readers see the whole new map swapped in at once after a reload.
	 */
	private static volatile Map<class_2960, List<class_2960>> variantsByScene = Map.of();

	private SceneVariants() {}

	public static List<class_2960> get(class_2960 sceneId) {
		return variantsByScene.getOrDefault(sceneId, List.of());
	}

	public static List<class_2960> shipwrecks() {
		return get(SHIPWRECK_ID);
	}

	public static List<class_2960> oceanRuins() {
		return get(OCEAN_RUIN_ID);
	}

	public static void register() {
		ResourceManagerHelper.get(class_3264.field_14190).registerReloadListener(new Reloader());
	}

	/// Append semantics: each file for a scene appends its variants to that
	/// scene's list; a file with `"replace": true` first clears the entries
	/// collected so far.
	private static final class Reloader implements SimpleSynchronousResourceReloadListener {
		private static final class_2960 ID = class_2960.method_60655(Aquarium.MOD_ID, "scene_variants");

		@Override
		public class_2960 getFabricId() {
			return ID;
		}

		@Override
		public void method_14491(class_3300 manager) {
			Map<class_2960, List<class_2960>> aggregated = new HashMap<>();
			// Files are visited in the order the resource manager returns them, which decides what
			// a later "replace" clears.
			// Every copy of a file is read, one per data pack, so packs layer onto the same scene.
			manager.method_41265(FOLDER, id -> id.method_12832().endsWith(".json")).forEach((id, resources) -> resources.forEach(resource -> {
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(resource.method_14482(), StandardCharsets.UTF_8))) {
					JsonElement root = JsonParser.parseReader(reader);
					// A file whose root is not an object is skipped silently, with no warning.
					if (!(root instanceof JsonObject obj)) return;
					class_2960 sceneId = sceneIdFromPath(id);
					List<class_2960> list = aggregated.computeIfAbsent(sceneId, k -> new ArrayList<>());
					// Clearing drops only variants collected earlier in this reload; the file's
					// own variants are then appended.
					if (obj.has("replace") && obj.get("replace").getAsBoolean()) list.clear();
					if (obj.has("variants")) {
						for (JsonElement element : obj.getAsJsonArray("variants")) {
							// Each entry must be a string; an invalid id string is dropped, but a
							// non-string entry throws and the rest of the file is skipped.
							class_2960 variantId = class_2960.method_12829(element.getAsString());
							if (variantId != null) list.add(variantId);
						}
					}
				} catch (Exception e) {
					Aquarium.LOGGER.warn("[tankful] failed to read scene variants {}: {}", id, e.getMessage());
				}
			}));
			// Lists and the map are copied immutable before publishing, so callers of get cannot
			// change shared state.
			Map<class_2960, List<class_2960>> immutable = new HashMap<>(aggregated.size());
			aggregated.forEach((k, v) -> immutable.put(k, List.copyOf(v)));
			SceneVariants.variantsByScene = Map.copyOf(immutable);
			Aquarium.LOGGER.info("[tankful] loaded {} scene-variant lists", variantsByScene.size());
		}

		// `<ns>:scenes/ocean_ruin.json` → `<ns>:ocean_ruin`
		private static class_2960 sceneIdFromPath(class_2960 resourcePath) {
			String path = resourcePath.method_12832();
			// Strips the leading "scenes/" and the trailing ".json"; a nested path such as
			// scenes/a/b.json becomes scene a/b.
			String stripped = path.substring(FOLDER.length() + 1, path.length() - ".json".length());
			return class_2960.method_60655(resourcePath.method_12836(), stripped);
		}
	}
}
