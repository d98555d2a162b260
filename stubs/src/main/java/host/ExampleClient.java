// The example's client: a client world synced from the example's server, and the renderers, models, tooltips and config screen the mod registered (stand-in; not part of the mod).
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.MapCodec;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.fabricmc.fabric.api.renderer.v1.Renderer;
import net.fabricmc.fabric.api.renderer.v1.mesh.MutableMesh;
import net.fabricmc.fabric.api.renderer.v1.mesh.QuadView;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_10515;
import net.minecraft.class_10517;
import net.minecraft.class_11515;
import net.minecraft.class_11659;
import net.minecraft.class_11954;
import net.minecraft.class_12075;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2509;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3264;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_339;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_4696;
import net.minecraft.class_5250;
import net.minecraft.class_5614;
import net.minecraft.class_5616;
import net.minecraft.class_5819;
import net.minecraft.class_638;
import net.minecraft.class_761;
import net.minecraft.class_7923;
import net.minecraft.class_811;
import net.minecraft.class_827;

/**
 * The game's client beside {@link ExampleHost}'s server: a client world that follows the server
 * (its clock, its blocks, and the block entities the server marks for sync), and the client verbs.
 * Each verb calls what the mod registered (block entity renderer, block model wrap, colour provider,
 * tooltip callbacks, special item model, Mod Menu screen factory) and prints what the stand-in recorded.
 */
public final class ExampleClient {
	/** The {@code modmenu} entrypoints, set once when {@link ExampleHost} boots the mod. */
	static List<Object> modMenus = List.of();

	/** The kinds of quad the aquarium's block model emits, in the order {@code model} prints them. */
	private static final List<String> KINDS = List.of("water", "frame", "floor", "plants", "structures");

	private final ExampleHost host;
	private final class_310 mc = class_310.method_1551();
	/** The client's copy of the server world. */
	public final class_638 world = new class_638();
	/** Block entity renderers by type, made on first use as the game makes them once. */
	private final Map<class_2591<?>, class_827<?, ?>> renderers = new HashMap<>();
	/** Baked special item renderers by item. */
	private final Map<class_1792, class_10515<?>> itemRenderers = new HashMap<>();

	/** Starts the client for {@code host}'s server: a fresh client world, no screen, the client resources loaded with the mod's translations. */
	public ExampleClient(ExampleHost host) {
		this.host = host;
		mc.field_1687 = world;
		mc.field_1769 = new class_761();
		mc.method_1507(null);
		mc.guiWidth = 400;
		mc.guiHeight = 300;
		ResourceManagerHelper.get(class_3264.field_14188).reload(mc.method_1478());
		// Only the en_us language files are read into the translations, whatever language the game
		// would pick.
		for (class_3298 file : new class_3300("assets").method_14488("lang", id -> id.method_12832().equals("lang/en_us.json")).values()) {
			for (Map.Entry<String, JsonElement> entry : json(file).getAsJsonObject().entrySet()) {
				class_2561.TRANSLATIONS.put(entry.getKey(), entry.getValue().getAsString());
			}
		}
	}

	/**
	 * Brings the client up to the server, as the game's packets do: the client ticks until its clock
	 * matches the server's, takes every changed block, then reads the update packet of each block entity
	 * the server marked for sync (or that came with a changed block) into its own copy.
	 */
	public void sync() {
		class_3218 server = host.world;
		while (world.method_75260() < server.method_75260()) world.tick();
		Set<class_2338> updated = new LinkedHashSet<>();
		Set<class_2338> positions = server.positions();
		positions.addAll(world.positions());
		for (class_2338 pos : positions) {
			class_2680 state = server.method_8320(pos);
			if (world.method_8320(pos) != state) {
				world.method_8652(pos, state, 2);
				updated.add(pos);
			}
		}
		updated.addAll(server.method_14178().pendingSync);
		server.method_14178().pendingSync.clear();
		for (class_2338 pos : updated) {
			class_2586 source = server.method_8321(pos);
			class_2586 copy = world.method_8321(pos);
			if (source != null && copy != null && source.method_38235() instanceof class_2622 packet) {
				copy.load(packet.getNbt(), world.method_30349());
			}
		}
		world.log.clear();
		world.spawned.clear();
	}

	/** Runs one client verb: {@code render}, {@code model}, {@code tooltip}, {@code render-item}, {@code config} or {@code resources}. */
	public void run(String[] a, StringBuilder out) {
		switch (a[0]) {
			case "render" -> {
				if (a.length > 1) {
					render(world.method_8321(ExampleHost.pos(a, 1)), out);
				} else {
					for (class_2586 be : world.blockEntities()) render(be, out);
				}
			}
			case "model" -> model(ExampleHost.pos(a, 1), out);
			case "tooltip" -> tooltip(a.length > 1 ? ExampleHost.stack(a[1], 1) : host.lastTank, out);
			case "render-item" -> renderItem(a.length > 1 ? ExampleHost.stack(a[1], 1) : host.lastTank, out);
			case "config" -> config(a, out);
			case "resources" -> {
				for (class_2960 id : ResourceManagerHelper.get(class_3264.field_14188).reload(mc.method_1478())) {
					out.append("reloaded ").append(id).append('\n');
				}
			}
			default -> out.append("unknown client verb: ").append(a[0]).append('\n');
		}
	}

	/** Extracts the block entity into its renderer's state and renders one frame; then the cell's block model by layer. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private void render(class_2586 be, StringBuilder out) {
		if (be == null) {
			out.append("no block entity\n");
			return;
		}
		class_827 renderer = renderers.computeIfAbsent(be.method_11017(),
				type -> class_5616.create(type, new class_5614.class_5615(mc.method_1561())));
		if (renderer == null) return;
		class_11954 state = renderer.method_74335();
		renderer.method_74331(be, state, mc.method_61966().method_60637(false), ExampleHost.PLAYER_POS, null);
		class_11659 queue = new class_11659();
		renderer.method_3569(state, new class_4587(), queue, new class_12075());
		class_2338 pos = be.method_11016();
		out.append(renderer.getClass().getSimpleName()).append(" at ").append(text(pos)).append('\n');
		submits(queue, out);
		Map<String, Map<String, Integer>> byLayer = new TreeMap<>();
		for (QuadView quad : quads(pos)) {
			class_11515 layer = quad.renderLayer() != null ? quad.renderLayer() : class_4696.method_23679(world.method_8320(pos));
			byLayer.computeIfAbsent(layer.toString(), k -> new LinkedHashMap<>()).merge(kind(quad), 1, Integer::sum);
		}
		byLayer.forEach((layer, kinds) -> out.append("  section ").append(layer).append(": ")
				.append(kinds.entrySet().stream().map(e -> e.getKey() + " " + e.getValue()).collect(Collectors.joining(", ")))
				.append(" quads\n"));
	}

	/** The cell's block model as baked (through the mod's wrap), its quads per kind and face, its tints and the section rebuilds asked for it. */
	private void model(class_2338 pos, StringBuilder out) {
		class_2680 state = world.method_8320(pos);
		out.append(state).append(" at ").append(text(pos)).append(": ")
				.append(mc.method_1541().method_3349(state).getClass().getSimpleName()).append('\n');
		Map<String, Map<String, Integer>> byKind = new LinkedHashMap<>();
		for (String kind : KINDS) byKind.put(kind, new LinkedHashMap<>());
		for (QuadView quad : quads(pos)) byKind.get(kind(quad)).merge(String.valueOf(quad.nominalFace()), 1, Integer::sum);
		byKind.forEach((kind, faces) -> {
			out.append("  ").append(kind).append(' ').append(faces.values().stream().mapToInt(Integer::intValue).sum()).append(':');
			for (class_2350 face : class_2350.values()) out.append(' ').append(face).append(' ').append(faces.getOrDefault(face.toString(), 0));
			out.append('\n');
		});
		ColorProviderRegistry.BlockColorProvider colors = ColorProviderRegistry.BLOCK.get(state.method_26204());
		if (colors != null) {
			out.append("  tint 0: ").append(Integer.toHexString(colors.getColor(state, world, pos, 0)))
					.append(", tint 1: ").append(Integer.toHexString(colors.getColor(state, world, pos, 1))).append('\n');
		}
		long rebuilds = mc.field_1769.scheduledRebuilds.stream().filter(box -> box[0] <= pos.method_10263() && pos.method_10263() <= box[3]
				&& box[1] <= pos.method_10264() && pos.method_10264() <= box[4] && box[2] <= pos.method_10260() && pos.method_10260() <= box[5]).count();
		out.append("  section rebuilds asked: ").append(rebuilds).append('\n');
	}

	/** Every quad the block model of {@code pos} emits for the client world around it. */
	private List<QuadView> quads(class_2338 pos) {
		class_2680 state = world.method_8320(pos);
		MutableMesh mesh = Renderer.get().mutableMesh();
		mc.method_1541().method_3349(state).emitQuads(mesh.emitter(), world, pos, state, class_5819.method_43047(), face -> false);
		List<QuadView> quads = new ArrayList<>();
		mesh.forEach(quads::add);
		return quads;
	}

	/** What an aquarium quad shows: water and frame by their sprite; of the rest, the floor has no layer of its own and plants are cut out. */
	private static String kind(QuadView quad) {
		String sprite = String.valueOf(quad.sprite());
		if (sprite.equals("minecraft:block/water_still")) return "water";
		if (sprite.equals("minecraft:block/glass")) return "frame";
		if (quad.renderLayer() == null) return "floor";
		return quad.renderLayer() == class_11515.field_60925 ? "plants" : "structures";
	}

	/** The stack's tooltip: its name line, then what the tooltip callbacks add, with their formattings. */
	private void tooltip(class_1799 stack, StringBuilder out) {
		if (stack == null) {
			out.append("no aquarium item\n");
			return;
		}
		class_1792 item = stack.method_7909();
		class_2960 id = class_7923.field_41178.method_10221(item);
		List<class_2561> lines = new ArrayList<>();
		lines.add(class_2561.method_43471((item instanceof class_1747 ? "block." : "item.") + id.method_12836() + "." + id.method_12832()));
		ItemTooltipCallback.EVENT.invoker().getTooltip(stack, null, null, lines);
		for (class_2561 line : lines) {
			out.append("  ").append(line.getString());
			if (line instanceof class_5250 text && !text.formats().isEmpty()) out.append(' ').append(text.formats());
			out.append('\n');
		}
	}

	/** Draws the stack in a GUI slot through its item model's special renderer and prints what it submitted. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	private void renderItem(class_1799 stack, StringBuilder out) {
		if (stack == null) {
			out.append("no aquarium item\n");
			return;
		}
		class_10515 renderer = itemRenderers.computeIfAbsent(stack.method_7909(), ExampleClient::bakeSpecial);
		if (renderer == null) {
			out.append("no special item model for ").append(stack.method_7909()).append('\n');
			return;
		}
		class_11659 queue = new class_11659();
		renderer.method_65694(renderer.method_65695(stack), class_811.field_4317, new class_4587(), queue, 0xF000F0,
				class_4608.field_21444, false, -1);
		out.append(stack).append(" drawn by ").append(renderer.getClass().getSimpleName()).append('\n');
		submits(queue, out);
	}

	/**
	 * Reads {@code items/<item>.json}; for a {@code minecraft:special} model, decodes its inner model
	 * with the codec the mod registered under its type and bakes it. Null for any other model.
	 */
	private static class_10515<?> bakeSpecial(class_1792 item) {
		class_2960 id = class_7923.field_41178.method_10221(item);
		class_2960 file = class_2960.method_60655(id.method_12836(), "items/" + id.method_12832() + ".json");
		class_3298 resource = class_310.method_1551().method_1478().method_14486(file).orElse(null);
		if (resource == null) return null;
		JsonObject model = json(resource).getAsJsonObject().getAsJsonObject("model");
		if (!model.get("type").getAsString().equals("minecraft:special")) return null;
		JsonObject special = model.getAsJsonObject("model");
		MapCodec<? extends class_10515.class_10516> codec =
				class_10517.field_55453.get(class_2960.method_12829(special.get("type").getAsString()));
		if (codec == null) return null;
		Map<String, class_2520> fields = new LinkedHashMap<>();
		for (Map.Entry<String, JsonElement> entry : special.entrySet()) {
			if (!entry.getKey().equals("type")) fields.put(entry.getKey(), nbt(entry.getValue()));
		}
		// A model whose fields fail to decode throws here, where the game logs the error and uses
		// the missing model instead.
		return codec.decode(class_2509.field_11560, fields).getOrThrow().method_65698(new class_10515.class_11695());
	}

	/** {@code config}: opens the Mod Menu config screen; {@code config slide N VALUE}, {@code config click LABEL}, {@code config escape} act on it. */
	private void config(String[] a, StringBuilder out) {
		class_437 screen = mc.currentScreen;
		if (a.length == 1) {
			mc.method_1507(((ModMenuApi) modMenus.get(0)).getModConfigScreenFactory().create(screen));
		} else if (screen != null) {
			List<class_339> widgets = screen.children();
			switch (a[1]) {
				case "slide" -> ((class_357) widgets.get(Integer.parseInt(a[2]))).drag(Double.parseDouble(a[3]));
				case "click" -> {
					String label = String.join(" ", Arrays.copyOfRange(a, 2, a.length));
					widgets.stream().filter(w -> w instanceof class_4185 && w.getMessage().getString().equals(label))
							.map(w -> (class_4185) w).findFirst()
							.orElseThrow(() -> new IllegalArgumentException("no button " + label)).press();
				}
				case "escape" -> screen.method_25419();
				default -> out.append("unknown config action: ").append(a[1]).append('\n');
			}
		}
		screen = mc.currentScreen;
		if (screen == null) {
			out.append("no screen open\n");
			return;
		}
		out.append(screen.title.getString()).append(" (").append(mc.guiWidth).append('x').append(mc.guiHeight).append(")\n");
		List<class_339> widgets = screen.children();
		for (int i = 0; i < widgets.size(); i++) {
			class_339 widget = widgets.get(i);
			out.append("  ").append(i).append(widget instanceof class_357 ? " slider " : " button ").append(widget.getMessage().getString())
					.append(" (at ").append(widget.x).append(' ').append(widget.y).append(", ").append(widget.width).append('x').append(widget.height).append(")\n");
		}
	}

	/**
	 * Prints a frame's submits: entity models drawn inside custom submits (the batched fish bodies) by
	 * model, other custom draws by layer with their quads, and entity, item and block model submits by label.
	 */
	private static void submits(class_11659 queue, StringBuilder out) {
		if (queue.submits.isEmpty()) {
			out.append("  nothing submitted\n");
			return;
		}
		Map<String, Integer> bodies = new TreeMap<>();
		Map<String, int[]> lines = new LinkedHashMap<>();
		for (class_11659.Submit submit : queue.submits) {
			if (submit.kind().equals("custom") && !submit.models().isEmpty()) {
				submit.models().forEach(model -> bodies.merge(model, 1, Integer::sum));
				continue;
			}
			String key = submit.kind().equals("custom") ? String.valueOf(submit.layer()) : submit.kind() + " " + submit.label();
			int[] counts = lines.computeIfAbsent(key, k -> new int[2]);
			counts[0]++;
			counts[1] += submit.vertices();
		}
		if (!bodies.isEmpty()) {
			out.append("  fish bodies: ").append(bodies.entrySet().stream().map(e -> e.getKey() + " " + e.getValue())
					.collect(Collectors.joining(", "))).append('\n');
		}
		lines.forEach((key, counts) -> {
			out.append("  ").append(key).append(": ");
			if (key.startsWith("entity ") || key.startsWith("item ")) {
				out.append(counts[0]).append('\n');
				return;
			}
			if (key.startsWith("block-model ")) out.append(counts[0]).append(" models, ");
			out.append(counts[1] / 4).append(" quads (").append(counts[1]).append(" vertices)\n");
		});
	}

	private static String text(class_2338 pos) {
		return pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260();
	}

	private static JsonElement json(class_3298 resource) {
		try (Reader reader = new InputStreamReader(resource.method_14482(), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** A JSON value as NBT, for decoding with the mod's codecs. */
	private static class_2520 nbt(JsonElement json) {
		class_2509 ops = class_2509.field_11560;
		if (json.isJsonObject()) {
			Map<String, class_2520> map = new LinkedHashMap<>();
			json.getAsJsonObject().entrySet().forEach(e -> map.put(e.getKey(), nbt(e.getValue())));
			return ops.createMap(map);
		}
		if (json.isJsonArray()) return ops.createList(json.getAsJsonArray().asList().stream().map(ExampleClient::nbt));
		JsonPrimitive value = json.getAsJsonPrimitive();
		if (value.isBoolean()) return ops.createBoolean(value.getAsBoolean());
		return value.isNumber() ? ops.createDouble(value.getAsDouble()) : ops.createString(value.getAsString());
	}
}
