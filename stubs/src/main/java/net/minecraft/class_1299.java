// Stand-in for Minecraft's EntityType (host class; the mod runs against it here).
package net.minecraft;

import java.util.function.Function;

/** A kind of entity: how to create one, its size and its spawn group. Vanilla types register when this class loads. */
public final class class_1299<T extends class_1297> {
	public static final class_1299<class_1425> field_6070 = register("cod", class_1425::new, class_1311.field_24460, 0.5f, 0.3f);
	public static final class_1299<class_1425> field_6073 = register("salmon", class_1425::new, class_1311.field_24460, 0.7f, 0.4f);
	public static final class_1299<class_1454> field_6062 = register("pufferfish", class_1454::new, class_1311.field_24460, 0.7f, 0.7f);
	public static final class_1299<class_1474> field_6111 = register("tropical_fish", class_1474::new, class_1311.field_24460, 0.5f, 0.4f);
	public static final class_1299<class_5762> field_28315 = register("axolotl", class_5762::new, class_1311.AXOLOTLS, 0.75f, 0.42f);
	/** Stand-in only: the tadpole. */
	public static final class_1299<class_1422> TADPOLE = register("tadpole", class_1422::new, class_1311.CREATURE, 0.4f, 0.3f);
	/** Stand-in only: the squid. */
	public static final class_1299<class_1477> SQUID = register("squid", class_1477::new, class_1311.WATER_CREATURE, 0.8f, 0.8f);
	/** Stand-in only: the pig, the entity type registry's default. */
	public static final class_1299<class_1309> PIG = register("pig", class_1309::new, class_1311.CREATURE, 0.9f, 0.9f);
	/** Stand-in only: players. */
	public static final class_1299<class_1657> PLAYER = register("player", (type, world) -> new class_1657(world),
			class_1311.MISC, 0.6f, 1.8f);
	/** Stand-in only: dropped items. */
	public static final class_1299<class_1542> ITEM = register("item",
			(type, world) -> new class_1542(world, 0, 0, 0, class_1799.field_8037), class_1311.MISC, 0.25f, 0.25f);
	/** Stand-in only: thrown snowballs. */
	public static final class_1299<class_1680> SNOWBALL = register("snowball",
			(type, world) -> new class_1680(world, 0, 0, 0, class_1799.field_8037), class_1311.MISC, 0.25f, 0.25f);

	private final Factory<T> factory;
	private final class_1311 spawnGroup;
	private final class_4048 dimensions;

	private class_1299(Factory<T> factory, class_1311 spawnGroup, class_4048 dimensions) {
		this.factory = factory;
		this.spawnGroup = spawnGroup;
		this.dimensions = dimensions;
	}

	private static <T extends class_1297> class_1299<T> register(String id, Factory<T> factory, class_1311 group,
			float width, float height) {
		return class_2378.method_10230(class_7923.field_41177, class_2960.method_60655("minecraft", id),
				new class_1299<>(factory, group, new class_4048(width, height)));
	}

	/** A new entity of this type in {@code world}, not yet added to it. */
	public T method_5883(class_1937 world, class_3730 reason) {
		// The reason is ignored here; Minecraft also returns null when the type's features are not
		// enabled in the world.
		return factory.create(this, world);
	}

	public class_1311 method_5891() {
		return spawnGroup;
	}

	public class_4048 method_18386() {
		return dimensions;
	}

	/**
	 * Creates the entity {@code nbt} describes (its type from {@code "id"}), reads the rest of the data into it and
	 * passes it through {@code after}; null when the id names no entity type.
	 */
	public static class_1297 method_71371(class_2487 nbt, class_1937 world, class_3730 reason,
			Function<class_1297, class_1297> after) {
		// No passengers are read here; Minecraft also loads each entry of a Passengers list and
		// mounts it on the entity.
		class_2960 id = class_2960.method_12829(nbt.method_68564("id", ""));
		class_1299<?> type = id == null ? null : class_7923.field_41177.lookup(id);
		if (type == null) return null;
		class_1297 entity = type.method_5883(world, reason);
		if (entity == null) return null;
		entity.readData(nbt);
		return after.apply(entity);
	}

	@Override
	public String toString() {
		class_2960 id = class_7923.field_41177.method_10221(this);
		return id != null ? id.toString() : "unregistered entity type";
	}

	@FunctionalInterface
	private interface Factory<T extends class_1297> {
		T create(class_1299<T> type, class_1937 world);
	}
}
