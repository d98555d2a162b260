// Stand-in for Minecraft's LootTable (host class; the mod runs against it here).
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class class_52 {
	private final List<class_55> pools;

	private class_52(List<class_55> pools) {
		this.pools = List.copyOf(pools);
	}

	/**
	 * Stand-in only: reads {@code data/<ns>/loot_table/<path>.json} from the classpath (pools with numeric
	 * {@code rolls}, {@code minecraft:item}/{@code minecraft:empty} entries and {@code minecraft:random_chance}
	 * conditions); null when the file is absent.
	 */
	public static class_52 load(class_2960 id) {
		String file = "data/" + id.method_12836() + "/loot_table/" + id.method_12832() + ".json";
		ClassLoader loader = Thread.currentThread().getContextClassLoader();
		URL url = (loader != null ? loader : class_52.class.getClassLoader()).getResource(file);
		if (url == null) {
			return null;
		}
		class_53 table = new class_53();
		try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
			JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
			if (root.has("pools")) {
				for (JsonElement element : root.getAsJsonArray("pools")) {
					table.pool(readPool(element.getAsJsonObject(), file));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return table.build();
	}

	private static class_55 readPool(JsonObject json, String file) {
		// Only a numeric rolls value is read here. Minecraft also accepts number-provider objects
		// such as uniform ranges, and on those getAsFloat throws in this stub.
		class_55.class_56 pool = class_55.method_347()
				.method_352(class_44.method_32448(json.has("rolls") ? json.get("rolls").getAsFloat() : 1f));
		if (json.has("entries")) {
			for (JsonElement element : json.getAsJsonArray("entries")) {
				JsonObject entry = element.getAsJsonObject();
				String type = typeOf(entry);
				if (type.equals("minecraft:item")) {
					// Only the entry's name is read here. Its weight, functions and conditions are
					// ignored, though Minecraft applies them.
					class_2960 itemId = class_2960.method_12829(entry.get("name").getAsString());
					class_1792 item = itemId == null ? null : class_7923.field_41178.method_63535(itemId);
					// The item registry falls back to air for unknown ids.
					if (item == null || !itemId.equals(class_7923.field_41178.method_10221(item))) {
						throw new IllegalArgumentException(file + ": unknown item " + entry.get("name"));
					}
					pool.method_351(class_77.method_411(item));
				} else if (type.equals("minecraft:empty")) {
					pool.method_351(new class_79.class_80() {
						@Override
						public class_79 build() {
							return new class_79() {
								@Override
								public void generate(List<class_1799> out, class_5819 random) {
								}
							};
						}
					});
				} else {
					throw new IllegalArgumentException(file + ": unsupported loot entry type " + type);
				}
			}
		}
		if (json.has("conditions")) {
			for (JsonElement element : json.getAsJsonArray("conditions")) {
				JsonObject condition = element.getAsJsonObject();
				String type = typeOf(condition);
				if (!type.equals("minecraft:random_chance")) {
					throw new IllegalArgumentException(file + ": unsupported loot condition " + type);
				}
				pool.method_356(class_219.method_932(condition.get("chance").getAsFloat()));
			}
		}
		return pool.method_355();
	}

	private static String typeOf(JsonObject json) {
		String type = json.has("type") ? json.get("type").getAsString() : json.get("condition").getAsString();
		return type.contains(":") ? type : "minecraft:" + type;
	}

	/** Stand-in only: a builder holding this table's pools, to modify and build again. */
	public class_53 toBuilder() {
		class_53 builder = new class_53();
		pools.forEach(builder::pool);
		return builder;
	}

	/** Stand-in only: rolls every pool in order and returns the stacks generated. */
	public List<class_1799> roll(class_5819 random) {
		List<class_1799> out = new ArrayList<>();
		for (class_55 pool : pools) {
			pool.roll(out, random);
		}
		return out;
	}

	public static final class class_53 {
		private final List<class_55> pools = new ArrayList<>();

		public class_53 pool(class_55 pool) {
			pools.add(pool);
			return this;
		}

		/** Stand-in only: the table with every pool added so far. */
		public class_52 build() {
			return new class_52(pools);
		}
	}
}
