// Stand-in for Minecraft's LootTables (host class; the mod runs against it here).
package net.minecraft;

public final class class_39 {
	public static final class_5321<class_52> field_665 = of("chests/shipwreck_treasure");
	public static final class_5321<class_52> field_880 = of("chests/shipwreck_supply");
	public static final class_5321<class_52> field_841 = of("chests/shipwreck_map");
	public static final class_5321<class_52> field_300 = of("chests/underwater_ruin_big");
	public static final class_5321<class_52> field_397 = of("chests/underwater_ruin_small");

	private class_39() {}

	private static class_5321<class_52> of(String path) {
		return class_5321.method_29179(class_7924.LOOT_TABLE, class_2960.method_60655("minecraft", path));
	}
}
