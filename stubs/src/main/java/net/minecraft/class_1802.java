// Stand-in for Minecraft's Items (host class; the mod runs against it here).
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The vanilla items the mod uses, registered under their {@code minecraft:} ids when this class loads, followed
 * by a block item for every {@code minecraft:} block that has no item yet.
 */
public final class class_1802 {
	/** Air: the item of an empty stack. */
	public static final class_1792 field_8162 = register("air", key -> new class_1747(class_2246.field_10124, settings(key)));
	/**
	 * A plain item here; Minecraft's water bucket is a bucket item that places water.
	 */
	public static final class_1792 field_8705 = register("water_bucket", key -> new class_1792(settings(key).method_7889(1)));
	public static final class_1792 field_8687 = register("emerald", key -> new class_1792(settings(key)));
	/** Stand-in only: a tool for the example's player to break blocks with. */
	public static final class_1792 DIAMOND_PICKAXE = register("diamond_pickaxe", key -> new class_1792(settings(key).method_7889(1)));
	public static final class_1792 field_8666 = bucket("cod_bucket", class_1299.field_6070);
	public static final class_1792 field_8714 = bucket("salmon_bucket", class_1299.field_6073);
	public static final class_1792 field_8108 = bucket("pufferfish_bucket", class_1299.field_6062);
	public static final class_1792 field_8478 = bucket("tropical_fish_bucket", class_1299.field_6111);
	public static final class_1792 field_28354 = bucket("axolotl_bucket", class_1299.field_28315);
	public static final class_1792 field_37533 = bucket("tadpole_bucket", class_1299.TADPOLE);

	static {
		Set<class_2248> withItem = new HashSet<>();
		for (class_1792 item : class_7923.field_41178) {
			if (item instanceof class_1747 blockItem) withItem.add(blockItem.method_7711());
		}
		List<class_2248> blocks = new ArrayList<>();
		for (class_2248 block : class_7923.field_41175) blocks.add(block);
		for (class_2248 block : blocks) {
			class_2960 id = class_7923.field_41175.method_10221(block);
			if (!id.method_12836().equals("minecraft") || withItem.contains(block)) continue;
			if (class_7923.field_41178.lookup(id) != null) continue;
			register(id.method_12832(), key -> new class_1747(block, settings(key)));
		}
	}

	private class_1802() {}

	private static class_1792 bucket(String id, class_1299<?> type) {
		return register(id, key -> new class_1785(type, settings(key).method_7889(1)));
	}

	private static class_1792.class_1793 settings(class_5321<class_1792> key) {
		return new class_1792.class_1793().method_63686(key);
	}

	private static class_1792 register(String id, java.util.function.Function<class_5321<class_1792>, class_1792> factory) {
		class_5321<class_1792> key = class_5321.method_29179(class_7924.field_41197, class_2960.method_60655("minecraft", id));
		return class_2378.method_39197(class_7923.field_41178, key, factory.apply(key));
	}
}
