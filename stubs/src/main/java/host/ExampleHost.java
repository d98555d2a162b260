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

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_2168;
import net.minecraft.class_241;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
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

	/** Boots the mod once per process, then starts a fresh server and world with the player in it. */
	public ExampleHost() {
		boot();
		server = new MinecraftServer(world);
		player.method_5814(PLAYER_POS.field_1352, PLAYER_POS.field_1351, PLAYER_POS.field_1350);
		ResourceManagerHelper.get(class_3264.field_14190).reload(new class_3300("data"));
	}

	/** Reads {@code fabric.mod.json} from the classpath and runs its {@code main} entrypoints. */
	static synchronized void boot() {
		if (booted) return;
		booted = true;
		for (Object entrypoint : entrypoints("main")) {
			((net.fabricmc.api.ModInitializer) entrypoint).onInitialize();
		}
	}

	/** Instantiates the classes a {@code fabric.mod.json} entrypoint list names. */
	static List<Object> entrypoints(String key) {
		List<Object> out = new ArrayList<>();
		try (InputStream in = ExampleHost.class.getResourceAsStream("/fabric.mod.json")) {
			if (in == null) throw new IllegalStateException("fabric.mod.json is not on the classpath");
			JsonObject mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
			JsonObject entries = mod.getAsJsonObject("entrypoints");
			if (entries == null || !entries.has(key)) return out;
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
					default -> out.append("unknown verb: ").append(a[0]).append('\n');
				}
			}
		} catch (RuntimeException e) {
			out.append("error: ").append(e).append('\n');
		}
		happenings(out);
		return out.toString();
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
