/*
 * Feeds the scene-variant reload listener a hand-made set of files and checks the list
 * SceneVariants builds for each scene id. ServedFiles writes each JSON text to a temporary file
 * and serves every copy given for an id in order, so an id listed twice stands for two packs. A
 * reload replaces all earlier results, so the finally block reloads from a plain manager, after
 * which the mod's own shipwreck list is back.
 */
package com.synofen.aquarium;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.ExampleHost;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** How the scene-variant reload reads its files. */
class SceneVariantsTest {

	/** A resource manager serving the given files, in the given order; an id given twice is a second pack's copy. */
	private static final class ServedFiles extends class_3300 {
		/**
		 * Insertion order fixes the order in which the listener sees ids and each id's copies.
		 */
		private final Map<class_2960, List<class_3298>> files = new LinkedHashMap<>();

		ServedFiles(Path dir, String... idsAndJson) {
			super("data");
			try {
				// Arguments alternate id and JSON text, so i steps by 2 and the file name f plus i
				// is unique per pair.
				for (int i = 0; i < idsAndJson.length; i += 2) {
					Path file = Files.writeString(dir.resolve("f" + i), idsAndJson[i + 1]);
					files.computeIfAbsent(class_2960.method_12829(idsAndJson[i]), k -> new ArrayList<>())
							.add(new class_3298(file.toUri().toURL()));
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}

		@Override
		public Map<class_2960, List<class_3298>> method_41265(String folder, Predicate<class_2960> filter) {
			Map<class_2960, List<class_3298>> found = new LinkedHashMap<>();
			files.forEach((id, copies) -> {
				// Serves only ids under the requested folder that pass the listener's filter, each
				// with its full list of copies.
				if (id.method_12832().startsWith(folder + "/") && filter.test(id)) found.put(id, copies);
			});
			return found;
		}
	}

	private static List<class_2960> ids(String... ids) {
		return java.util.Arrays.stream(ids).map(class_2960::method_12829).toList();
	}

	@Test
	void packsAppendOrReplaceSkipNonObjectRootsAndDropBadIds(@TempDir Path dir) {
		new ExampleHost();
		// Picks the listener by its id from those the host registered for this resource type.
		SimpleSynchronousResourceReloadListener listener = ResourceManagerHelper.get(class_3264.field_14190).getListeners()
				.stream().filter(l -> l.getFabricId().toString().equals("tankful:scene_variants")).findFirst().orElseThrow();
		try {
			listener.method_14491(new ServedFiles(dir,
					"scenetest:scenes/reef.json", "{\"variants\":[\"scenetest:reef/a\",\"Not Valid!\",\"scenetest:reef/b\"]}",
					"scenetest:scenes/reef.json", "{\"variants\":[\"scenetest:reef/c\"]}",
					"scenetest:scenes/wall.json", "{\"variants\":[\"scenetest:wall/a\"]}",
					"scenetest:scenes/wall.json", "{\"replace\":true,\"variants\":[\"scenetest:wall/b\"]}",
					"scenetest:scenes/list.json", "[\"scenetest:list/a\"]",
					"scenetest:scenes/mixed.json", "{\"variants\":[\"scenetest:mixed/a\",{},\"scenetest:mixed/b\"]}",
					"scenetest:scenes/cave/deep.json", "{\"replace\":true,\"variants\":[\"scenetest:deep/a\"]}",
					"scenetest:scenes/notes.txt", "{\"variants\":[\"scenetest:notes/a\"]}"));
			// A second pack's file appends; one declaring replace drops what came before it.
			assertEquals(ids("scenetest:reef/a", "scenetest:reef/b", "scenetest:reef/c"), SceneVariants.get(class_2960.method_12829("scenetest:reef")));
			assertEquals(ids("scenetest:wall/b"), SceneVariants.get(class_2960.method_12829("scenetest:wall")));
			// A root that is an array rather than an object contributes nothing.
			assertEquals(List.of(), SceneVariants.get(class_2960.method_12829("scenetest:list")));
			// A non-string entry ends the file: what came before it stays.
			assertEquals(ids("scenetest:mixed/a"), SceneVariants.get(class_2960.method_12829("scenetest:mixed")));
			// A subfolder stays part of the scene id: scenes/cave/deep.json becomes cave/deep.
			assertEquals(ids("scenetest:deep/a"), SceneVariants.get(class_2960.method_12829("scenetest:cave/deep")));
			// The .txt file yields no variants for its id.
			assertEquals(List.of(), SceneVariants.get(class_2960.method_12829("scenetest:notes")));
			// A reload replaces everything: the mod's own scenes are gone until the real data is read again.
			assertTrue(SceneVariants.shipwrecks().isEmpty());
			// Lists returned by get cannot be modified.
			assertThrows(UnsupportedOperationException.class,
					() -> SceneVariants.get(class_2960.method_12829("scenetest:reef")).add(class_2960.method_12829("scenetest:x")));
		} finally {
			// Reloading with a plain manager brings back the mod's own data, as the final
			// assertion checks.
			listener.method_14491(new class_3300("data"));
		}
		assertEquals(ids("tankful:shipwreck/wreck_01"), SceneVariants.shipwrecks());
	}
}
