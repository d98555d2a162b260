// Stand-in for Minecraft's Blocks (host class; the mod runs against it here).
package net.minecraft;

import java.util.function.Function;

/** The vanilla blocks the mod and the example use, registered under their {@code minecraft:} ids when this class loads. */
public final class class_2246 {
	private class_2246() {}

	public static final class_2248 field_10124 = register("air", class_2248::new, class_4970.class_2251.method_9637());
	public static final class_2248 field_10102 = register("sand", class_2346::new,
			class_4970.class_2251.method_9637().method_9632(0.5f).method_9626(class_2498.field_11526));
	public static final class_2248 field_10534 = register("red_sand", class_2346::new,
			class_4970.class_2251.method_9637().method_9632(0.5f).method_9626(class_2498.field_11526));
	public static final class_2248 field_10255 = register("gravel", class_2346::new,
			class_4970.class_2251.method_9637().method_9632(0.6f).method_9626(class_2498.field_11529));
	public static final class_2248 field_10200 = register("dispenser", class_2315::new,
			class_4970.class_2251.method_9637().method_9632(3.5f).method_9626(class_2498.field_11544));
	public static final class_2248 field_10223 = register("jukebox", class_2387::new,
			class_4970.class_2251.method_9637().method_9632(2.0f).method_9626(class_2498.field_11547));
	public static final class_2248 field_10002 = register("redstone_block", settings -> new class_2248(settings) {
		@Override
		protected int redstonePower(class_2680 state, class_1937 world, class_2338 pos, class_2350 direction) {
			return 15;
		}
	}, class_4970.class_2251.method_9637().method_9632(5.0f).method_9626(class_2498.field_11533));
	public static final class_2248 field_10376 = register("seagrass", class_2248::new,
			class_4970.class_2251.method_9637().method_22488().method_9626(class_2498.field_11534));
	public static final class_2248 field_10238 = register("tall_seagrass", class_2320::new,
			class_4970.class_2251.method_9637().method_22488().method_9626(class_2498.field_11534));
	public static final class_2248 field_9993 = register("kelp",
			settings -> new class_4865(settings, () -> class_2246.field_10463),
			class_4970.class_2251.method_9637().method_22488().method_9626(class_2498.field_11534));
	public static final class_2248 field_10463 = register("kelp_plant",
			settings -> new class_4864(settings, () -> (class_4865) class_2246.field_9993),
			class_4970.class_2251.method_9637().method_22488().method_9626(class_2498.field_11534));
	/**
	 * Unlike the game, where soul sand has its own block class that slows entities walking on it
	 * and feeds bubble columns, this stub registers a plain block with only its hardness and
	 * sound.
	 */
	public static final class_2248 field_10114 = register("soul_sand", class_2248::new,
			class_4970.class_2251.method_9637().method_9632(0.5f).method_9626(class_2498.field_22141));
	public static final class_2248 field_22090 = register("soul_soil", class_2248::new,
			class_4970.class_2251.method_9637().method_9632(0.5f).method_9626(class_2498.field_22142));
	/**
	 * In the game the magma block has its own class that hurts entities standing on it; this stub
	 * makes it a plain block with none of that behaviour.
	 */
	public static final class_2248 field_10092 = register("magma_block", class_2248::new,
			class_4970.class_2251.method_9637().method_9632(0.5f).method_9626(class_2498.field_11544));
	/** Stand-in only: plain blocks the placeholder scene structures are built of. */
	public static final class_2248 OAK_PLANKS = register("oak_planks", class_2248::new,
			class_4970.class_2251.method_9637().method_9632(2.0f).method_9626(class_2498.field_11547));
	public static final class_2248 STONE_BRICKS = register("stone_bricks", class_2248::new,
			class_4970.class_2251.method_9637().method_9632(1.5f).method_9626(class_2498.field_11544));
	public static final class_2248 field_10465 = register("structure_block", class_2248::new,
			class_4970.class_2251.method_9637().method_9632(-1.0f).method_9626(class_2498.field_11544));
	public static final class_2248 field_10369 = register("structure_void", class_2248::new,
			class_4970.class_2251.method_9637().method_22488());
	public static final class_2248 field_16540 = register("jigsaw", class_2248::new,
			class_4970.class_2251.method_9637().method_9632(-1.0f).method_9626(class_2498.field_11544));

	private static <B extends class_2248> B register(String path, Function<class_4970.class_2251, B> factory,
			class_4970.class_2251 settings) {
		class_5321<class_2248> key = class_5321.method_29179(class_7924.field_41254, class_2960.method_60655("minecraft", path));
		return class_2378.method_39197(class_7923.field_41175, key, factory.apply(settings.method_63500(key)));
	}

	/** A block predicate that is always false. */
	public static boolean method_26122(class_2680 state, class_1920 world, class_2338 pos) {
		return false;
	}

	/** A spawn predicate that is always false: no entity type may spawn on the block. */
	public static Boolean method_26114(class_2680 state, class_1920 world, class_2338 pos, class_1299<?> type) {
		return false;
	}
}
