// Stand-in for Minecraft's World (host class; the mod runs against it here).
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** Block states by position (air where none was set), their block entities, and what happened in the world. */
public abstract class class_1937 implements class_1920 {
	/** One line per sound played and particle spawned; the example prints and clears it. */
	public final List<String> log = new ArrayList<>();
	/** Every entity spawned, item drops included; the example prints and clears it. */
	public final List<class_1297> spawned = new ArrayList<>();

	public final class_5819 field_9229 = class_5819.method_43047();

	private final Map<class_2338, class_2680> states = new HashMap<>();
	private final Map<class_2338, class_2586> blockEntities = new LinkedHashMap<>();
	private final class_5455 registryManager = new class_5455();
	/** Ticks this world has run. */
	protected long time;

	protected class_1937() {
	}

	public class_5455 method_30349() {
		return registryManager;
	}

	public long method_75260() {
		return time;
	}

	@Override
	public class_2680 method_8320(class_2338 pos) {
		// Any y is stored here; Minecraft's world gives void air for positions outside its build
		// height.
		class_2680 state = states.get(pos);
		return state != null ? state : class_2246.field_10124.method_9564();
	}

	@Override
	public class_2586 method_8321(class_2338 pos) {
		return blockEntities.get(pos);
	}

	/**
	 * Sets the state at {@code pos}. When the block changes, the old block's replacement hook runs (on a
	 * server world) and its block entity is dropped; a block with an entity gets a fresh one; then the new
	 * block's {@code method_9615} runs, and with flag 1 every non-air neighbour gets {@code method_9612}.
	 * Returns false when the state was already there.
	 */
	public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
		class_2338 at = pos.method_10062();
		class_2680 old = method_8320(at);
		// Only bit 1 of flags is read here; Minecraft also uses bit 2 to send the change to
		// clients, and refuses positions outside the build height.
		if (old == state) {
			return false;
		}
		if (state.method_26215()) {
			states.remove(at);
		} else {
			states.put(at, state);
		}
		class_2248 oldBlock = old.method_26204();
		class_2248 newBlock = state.method_26204();
		if (oldBlock != newBlock) {
			if (this instanceof class_3218 serverWorld) {
				oldBlock.method_66388(old, serverWorld, at, false);
			}
			class_2586 oldEntity = blockEntities.remove(at);
			if (oldEntity != null) {
				oldEntity.removed = true;
			}
		}
		if (newBlock instanceof class_2237 provider) {
			class_2586 entity = blockEntities.get(at);
			if (entity == null) {
				entity = provider.method_10123(at, state);
				if (entity != null) {
					entity.setWorld(this);
					blockEntities.put(at, entity);
				}
			} else {
				entity.cachedState = state;
			}
		}
		newBlock.method_9615(state, this, at, old, false);
		if ((flags & 1) != 0) {
			for (class_2350 direction : class_2350.values()) {
				class_2338 neighbourPos = at.method_10093(direction);
				class_2680 neighbour = method_8320(neighbourPos);
				if (!neighbour.method_26215()) {
					neighbour.method_26204().method_9612(neighbour, this, neighbourPos, oldBlock, null, false);
				}
			}
		}
		return true;
	}

	/** Stand-in only: puts a block entity loaded from saved data at its position, replacing what was there. */
	public void addBlockEntity(class_2586 blockEntity) {
		class_2586 previous = blockEntities.put(blockEntity.method_11016(), blockEntity);
		if (previous != null && previous != blockEntity) {
			previous.removed = true;
		}
		blockEntity.setWorld(this);
		blockEntity.cachedState = method_8320(blockEntity.method_11016());
	}

	/** Stand-in only: every position holding a block other than air. */
	public java.util.Set<class_2338> positions() {
		return new java.util.HashSet<>(states.keySet());
	}

	/** Stand-in only: every block entity, in the order they were made. */
	public List<class_2586> blockEntities() {
		return new ArrayList<>(blockEntities.values());
	}

	/** The chunk with chunk coordinates {@code cx}, {@code cz} (block x / 16, block z / 16). */
	public class_2818 method_8497(int cx, int cz) {
		Map<class_2338, class_2586> inChunk = new LinkedHashMap<>();
		for (Map.Entry<class_2338, class_2586> entry : blockEntities.entrySet()) {
			class_2338 p = entry.getKey();
			if ((p.method_10263() >> 4) == cx && (p.method_10260() >> 4) == cz) {
				inChunk.put(p, entry.getValue());
			}
		}
		return new class_2818(cx, cz, inChunk);
	}

	/**
	 * Always true here; in Minecraft a spawn can be refused and this returns false.
	 */
	public boolean method_8649(class_1297 entity) {
		spawned.add(entity);
		return true;
	}

	public void method_8396(class_1657 player, class_2338 pos, class_3414 sound, class_3419 category, float volume, float pitch) {
		log.add("sound " + soundId(sound) + " at " + pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260());
	}

	public void method_43128(class_1657 player, double x, double y, double z, class_3414 sound, class_3419 category,
			float volume, float pitch) {
		log.add("sound " + soundId(sound) + " at " + coord(x) + " " + coord(y) + " " + coord(z));
	}

	/** Does nothing: the stand-in world has no comparators to update; the example reads a block's output directly. */
	public void method_8455(class_2338 pos, class_2248 block) {
	}

	/** The strongest redstone power any of the six neighbours gives {@code pos} (0..15). */
	public int method_49804(class_2338 pos) {
		int max = 0;
		for (class_2350 direction : class_2350.values()) {
			class_2338 neighbourPos = pos.method_10093(direction);
			class_2680 neighbour = method_8320(neighbourPos);
			int power = neighbour.method_26204().redstonePower(neighbour, this, neighbourPos, direction);
			if (power > max) {
				max = power;
			}
			if (max >= 15) {
				break;
			}
		}
		return max;
	}

	/** Runs the ticker of every block entity still in the world, as its block hands it out. */
	protected void tickBlockEntities() {
		for (class_2586 entity : blockEntities()) {
			if (entity.removed) {
				continue;
			}
			class_2680 state = method_8320(entity.method_11016());
			if (state.method_26204() instanceof class_2237 provider) {
				tickOne(provider, state, entity, entity.method_11017());
			}
		}
	}

	@SuppressWarnings("unchecked")
	private <T extends class_2586> void tickOne(class_2237 provider, class_2680 state, class_2586 entity, class_2591<T> type) {
		class_5558<T> ticker = provider.method_31645(this, state, type);
		if (ticker != null) {
			ticker.tick(this, entity.method_11016(), state, (T) entity);
		}
	}

	static String soundId(class_3414 sound) {
		return String.valueOf(sound);
	}

	static String coord(double value) {
		if (value == Math.rint(value) && !Double.isInfinite(value)) {
			return Long.toString((long) value);
		}
		String text = String.format(Locale.ROOT, "%.2f", value);
		text = text.replaceAll("0+$", "");
		return text.endsWith(".") ? text.substring(0, text.length() - 1) : text;
	}
}
