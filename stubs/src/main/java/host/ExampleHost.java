// The example that plays the host: Fabric Loader's launch, the game's server and one player (stand-in; not part of the mod).
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.synofen.aquarium.Aquarium;

import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableEvents;
import net.fabricmc.fabric.api.loot.v3.LootTableSource;
import net.fabricmc.fabric.api.object.builder.v1.trade.TradeOfferHelper;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_11372;
import net.minecraft.class_11580;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1680;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_181;
import net.minecraft.class_1893;
import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2315;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_241;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2601;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_3853;
import net.minecraft.class_3965;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8567;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

/**
 * Boots the mod the way Fabric Loader does and plays the game around it: one server world, one
 * player standing at 0.5 64 0.5 facing south, and a line-by-line script of what the player and the
 * game do. Each line's result, and every sound, particle, dropped item and spawned entity it caused,
 * comes back as text.
 */
public final class ExampleHost {
	/** The player's fixed position and facing (yaw 0 is south, +z). */
	public static final class_243 PLAYER_POS = new class_243(0.5, 64.0, 0.5);
	public static final float PLAYER_YAW = 0f;

	private static boolean booted;

	public final class_3218 world = new class_3218();
	public final MinecraftServer server;
	public final class_1657 player = new class_1657(world);
	/** The last aquarium item dropped or picked; what {@code place} places. */
	public class_1799 lastTank;
	/** The game's client: a client world following this server, and the client verbs. */
	public final ExampleClient client;

	/** Boots the mod once per process, then starts a fresh server and world with the player in it. */
	public ExampleHost() {
		boot();
		server = new MinecraftServer(world);
		player.method_5814(PLAYER_POS.field_1352, PLAYER_POS.field_1351, PLAYER_POS.field_1350);
		ResourceManagerHelper.get(class_3264.field_14190).reload(new class_3300("data"));
		client = new ExampleClient(this);
	}

	/** Reads {@code fabric.mod.json} from the classpath, runs its {@code main} then {@code client} entrypoints and keeps its {@code modmenu} ones. */
	static synchronized void boot() {
		if (booted) return;
		booted = true;
		// Client entrypoints always run here, after the main ones; Fabric Loader runs them only on
		// the physical client.
		for (Object entrypoint : entrypoints("main")) {
			((net.fabricmc.api.ModInitializer) entrypoint).onInitialize();
		}
		for (Object entrypoint : entrypoints("client")) {
			((net.fabricmc.api.ClientModInitializer) entrypoint).onInitializeClient();
		}
		ExampleClient.modMenus = entrypoints("modmenu");
	}

	/** Instantiates the classes a {@code fabric.mod.json} entrypoint list names. */
	static List<Object> entrypoints(String key) {
		List<Object> out = new ArrayList<>();
		try (InputStream in = ExampleHost.class.getResourceAsStream("/fabric.mod.json")) {
			if (in == null) throw new IllegalStateException("fabric.mod.json is not on the classpath");
			JsonObject mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			JsonObject entries = mod.getAsJsonObject("entrypoints");
			if (entries == null || !entries.has(key)) return out;
			// Each entry must be a plain class name with a no-argument constructor; Fabric Loader
			// also accepts entries written as objects with an adapter and a value.
			for (JsonElement name : entries.getAsJsonArray(key)) {
				out.add(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
			}
		} catch (IOException | ReflectiveOperationException e) {
			throw new IllegalStateException("cannot load entrypoint " + key + ": " + e, e);
		}
		return out;
	}

	/** Runs one line of the script and returns what it printed. */
	public String run(String line) {
		StringBuilder out = new StringBuilder();
		line = line.strip();
		if (line.isEmpty() || line.startsWith("#")) return "";
		try {
			if (line.startsWith("/")) {
				command(line.substring(1), out);
			} else {
				String[] a = line.split("\\s+");
				switch (a[0]) {
					case "tick" -> {
						int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
						for (int i = 0; i < n; i++) server.tick();
						out.append("ticked ").append(n).append(" (world time ").append(world.method_75260()).append(")\n");
					}
					case "setblock" -> setblock(a, out);
					case "block" -> {
						class_2338 pos = pos(a, 1);
						class_2680 state = world.method_8320(pos);
						out.append(state).append(" comparator ").append(state.comparatorOutput(world, pos, class_2350.field_11043)).append('\n');
					}
					case "use" -> use(a, out);
					case "attack" -> {
						class_1269 result = AttackBlockCallback.EVENT.invoker().interact(player, world, class_1268.field_5808, pos(a, 1), direction(a[4]));
						out.append(result).append('\n');
					}
					case "shoot" -> {
						class_2338 pos = pos(a, 1);
						class_243 center = class_243.method_24953(pos);
						class_1680 snowball = new class_1680(world, center.field_1352, center.field_1351, center.field_1350 - 1.0, class_1799.field_8037);
						world.method_8320(pos).projectileHit(world, new class_3965(center.method_1031(0, 0, -0.5), class_2350.field_11043, pos), snowball);
						out.append("snowball hit ").append(pos).append('\n');
					}
					case "break" -> breakBlock(a, out);
					case "place" -> place(pos(a, 1), out);
					case "pick" -> pick(pos(a, 1), out);
					case "dispense" -> dispense(a, out);
					case "data" -> {
						class_2586 be = world.method_8321(pos(a, 1));
						out.append(be == null ? "no block entity" : be.method_38244(world.method_30349())).append('\n');
					}
					case "reload" -> reload(out);
					case "loot" -> loot(class_2960.method_12829(a[1]), Integer.parseInt(a[2]), out);
					case "trades" -> {
						var profession = class_5321.method_29179(class_7924.VILLAGER_PROFESSION, class_2960.method_12829(a[1]));
						for (class_3853.class_1652 factory : TradeOfferHelper.getOffers(profession, Integer.parseInt(a[2]))) {
							out.append(factory.method_7246(world, player, world.field_9229)).append('\n');
						}
					}
					case "tab" -> {
						for (class_1799 entry : class_7923.field_44687.method_63535(class_2960.method_12829(a[1])).getEntries()) {
							out.append(entry).append('\n');
						}
					}
					case "render", "model", "tooltip", "render-item", "config", "resources" -> client.run(a, out);
					default -> out.append("unknown verb: ").append(a[0]).append('\n');
				}
			}
		} catch (RuntimeException e) {
			out.append("error: ").append(e).append('\n');
		}
		client.sync();
		happenings(out);
		return out.toString();
	}

	static class_2338 pos(String[] a, int from) {
		return new class_2338(Integer.parseInt(a[from]), Integer.parseInt(a[from + 1]), Integer.parseInt(a[from + 2]));
	}

	private static class_2350 direction(String name) {
		for (class_2350 d : class_2350.values()) {
			if (d.toString().equals(name)) return d;
		}
		throw new IllegalArgumentException("no face " + name);
	}

	static class_1799 stack(String id, int count) {
		class_2960 itemId = class_2960.method_12829(id.contains(":") ? id : "minecraft:" + id);
		return new class_1799(class_7923.field_41178.method_63535(itemId), count);
	}

	private static boolean has(String[] a, String flag) {
		return java.util.Arrays.asList(a).contains(flag);
	}

	/** {@code setblock X Y Z ID [prop=value ...]}: sets the state as the game does, with flags 3. */
	private void setblock(String[] a, StringBuilder out) {
		class_2248 block = class_7923.field_41175.method_63535(class_2960.method_12829(a[4]));
		class_2680 state = block.method_9564();
		for (int i = 5; i < a.length; i++) {
			String[] kv = a[i].split("=", 2);
			state = with(state, block.method_9595().method_11663(kv[0]), kv[1]);
		}
		world.method_8652(pos(a, 1), state, 3);
		out.append(world.method_8320(pos(a, 1))).append('\n');
	}

	private static <T extends Comparable<T>> class_2680 with(class_2680 state, class_2769<T> property, String value) {
		return state.method_11657(property, property.method_11900(value).orElseThrow());
	}

	/**
	 * {@code use X Y Z ITEM [COUNT] [sneak] [creative]}: the player holds the item and right-clicks the
	 * block's top face centre. As in the game, a sneaking player holding an item does not use the block.
	 */
	private void use(String[] a, StringBuilder out) {
		class_2338 pos = pos(a, 1);
		int count = a.length > 5 && a[5].matches("\\d+") ? Integer.parseInt(a[5]) : 1;
		class_1799 held = a[4].equals("air") ? class_1799.field_8037 : stack(a[4], count);
		player.setSneaking(has(a, "sneak"));
		player.method_31549().field_7477 = has(a, "creative");
		class_1661 inventory = player.method_31548();
		for (int i = 0; i < inventory.size(); i++) inventory.setStack(i, class_1799.field_8037);
		player.method_6122(class_1268.field_5808, held);
		class_1269 result = class_1269.field_5811;
		if (!(player.method_5715() && !held.method_7960())) {
			class_3965 hit = new class_3965(class_243.method_24953(pos).method_1031(0, 0.5, 0), class_2350.field_11036, pos);
			result = world.method_8320(pos).useWithItem(held, world, pos, player, class_1268.field_5808, hit);
		}
		out.append(result).append("; hand: ").append(player.method_6047()).append('\n');
		for (int i = 1; i < inventory.size(); i++) {
			if (!inventory.getStack(i).method_7960()) out.append("  to inventory: ").append(inventory.getStack(i)).append('\n');
		}
	}

	/**
	 * {@code break X Y Z [silk] [creative] [sneak]}: the block's break hook, the block removed, its drops
	 * rolled with the tool in the loot context (none in creative), then the break-after event.
	 */
	private void breakBlock(String[] a, StringBuilder out) {
		class_2338 pos = pos(a, 1);
		player.setSneaking(has(a, "sneak"));
		player.method_31549().field_7477 = has(a, "creative");
		class_1799 tool = new class_1799(class_1802.DIAMOND_PICKAXE);
		if (has(a, "silk")) tool.method_57379(class_9334.ENCHANTMENTS, Map.of(class_1893.field_9099, 1));
		player.method_6122(class_1268.field_5808, tool);
		class_2680 state = world.method_8320(pos);
		class_2586 be = world.method_8321(pos);
		state.method_26204().method_9576(world, pos, state, player);
		world.method_8652(pos, class_2246.field_10124.method_9564(), 3);
		if (!player.method_31549().field_7477) {
			// Only the tool goes into the loot context here; the game also gives the block's loot
			// the origin, the block state, the block entity and the breaking player.
			for (class_1799 drop : state.droppedStacks(new class_8567.class_8568(world).add(class_181.field_1229, tool))) {
				class_2248.method_9577(world, pos, drop);
			}
		}
		PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, player, pos, state, be);
		out.append("broke ").append(state).append('\n');
	}

	/** {@code place X Y Z}: places the last aquarium item as its block item does, then loads the item's block entity data. */
	private void place(class_2338 pos, StringBuilder out) {
		if (lastTank == null) {
			out.append("no aquarium item to place\n");
			return;
		}
		class_1747 item = (class_1747) lastTank.method_7909();
		world.method_8652(pos, item.method_7711().method_9564(), 3);
		class_11580<class_2591<?>> data = lastTank.method_58694(class_9334.field_49611);
		class_2586 be = world.method_8321(pos);
		if (data != null && be != null) {
			class_2487 nbt = be.method_58692(world.method_30349());
			nbt.method_10543(data.method_72540());
			be.load(nbt, world.method_30349());
			be.method_5431();
		}
		out.append("placed ").append(lastTank).append(" at ").append(pos).append('\n');
	}

	/** {@code pick X Y Z}: the item a creative player's pick-block with data builds from the block entity. */
	private void pick(class_2338 pos, StringBuilder out) {
		class_2586 be = world.method_8321(pos);
		class_1799 picked = new class_1799(world.method_8320(pos).method_26204());
		if (be != null) {
			class_2487 nbt = be.method_58692(world.method_30349());
			be.method_57569(class_11372.of(nbt));
			picked.method_57379(class_9334.field_49611, class_11580.method_72535(be.method_11017(), nbt));
		}
		lastTank = picked;
		out.append("picked ").append(picked).append('\n');
	}

	/** {@code dispense X Y Z FACING ITEM [COUNT]}: a dispenser there, facing that way, fires the item once. */
	private void dispense(String[] a, StringBuilder out) {
		class_2338 pos = pos(a, 1);
		world.method_8652(pos, class_2246.field_10200.method_9564().method_11657(class_2315.field_10918, direction(a[4])), 3);
		class_2601 dispenser = (class_2601) world.method_8321(pos);
		dispenser.setStack(0, stack(a[5], a.length > 6 ? Integer.parseInt(a[6]) : 1));
		class_2315.fire(world, pos);
		for (int slot = 0; slot < 9; slot++) {
			if (!dispenser.getStack(slot).method_7960()) out.append("slot ").append(slot).append(": ").append(dispenser.getStack(slot)).append('\n');
		}
	}

	/** {@code reload}: every block entity is saved, then loaded again from what was saved, as rejoining does. */
	private void reload(StringBuilder out) {
		int count = 0;
		for (class_2586 be : world.blockEntities()) {
			class_2487 saved = be.method_38244(world.method_30349());
			class_2586 loaded = be.method_11017().method_11032(be.method_11016(), world.method_8320(be.method_11016()));
			loaded.load(saved, world.method_30349());
			world.addBlockEntity(loaded);
			count++;
		}
		out.append("reloaded ").append(count).append(" block entities\n");
	}

	/** {@code loot TABLE N}: fires the modify event for that built-in table, then rolls it N times. */
	private void loot(class_2960 id, int rolls, StringBuilder out) {
		class_52 table = class_52.load(id);
		class_52.class_53 builder = table != null ? table.toBuilder() : new class_52.class_53();
		LootTableEvents.MODIFY.invoker().modifyLootTable(class_5321.method_29179(class_7924.LOOT_TABLE, id), builder,
				LootTableSource.VANILLA, world.method_30349());
		class_52 built = builder.build();
		Map<String, Integer> counts = new TreeMap<>();
		for (int i = 0; i < rolls; i++) {
			for (class_1799 stack : built.roll(world.field_9229)) {
				counts.merge(String.valueOf(stack.method_7909()), stack.method_7947(), Integer::sum);
			}
		}
		out.append(counts.isEmpty() ? "nothing" : counts).append('\n');
	}

	private void command(String input, StringBuilder out) {
		class_2168 source = new class_2168(world, PLAYER_POS, new class_241(0f, PLAYER_YAW));
		try {
			server.getCommandDispatcher().execute(input, source);
		} catch (CommandSyntaxException e) {
			out.append(e.getMessage()).append('\n');
		}
		for (String message : source.messages) out.append(plain(message)).append('\n');
	}

	/** Prints and forgets every sound, particle, drop and spawned entity since the last line. */
	private void happenings(StringBuilder out) {
		for (String entry : world.log) out.append("  ").append(entry).append('\n');
		world.log.clear();
		for (class_1297 entity : world.spawned) {
			if (entity instanceof class_1542 item) {
				out.append("  dropped ").append(item.method_6983()).append('\n');
				if (item.method_6983().method_31574(Aquarium.AQUARIUM_ITEM)) lastTank = item.method_6983();
			} else {
				out.append("  spawned ").append(entity).append('\n');
			}
		}
		world.spawned.clear();
	}

	/** Chat text as the player reads it: the section-sign formatting codes are not shown. */
	static String plain(String text) {
		return text.replaceAll("§.", "");
	}

	public static void main(String[] args) throws IOException {
		ExampleHost host = new ExampleHost();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null; ) {
			if (line.strip().equals("quit")) break;
			System.out.print(host.run(line));
			System.out.flush();
		}
	}
}
