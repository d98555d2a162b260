// Stand-in for Minecraft's RegistryKeys (host class; the mod runs against it here).
package net.minecraft;

public final class class_7924 {
	public static final class_5321<class_2378<class_2248>> field_41254 = of("block");
	public static final class_5321<class_2378<class_1792>> field_41197 = of("item");
	public static final class_5321<class_2378<class_1761>> field_44688 = of("item_group");
	public static final class_5321<class_2378<class_1887>> field_41265 = of("enchantment");
	/** Stand-in only: the entity type registry's key. */
	public static final class_5321<class_2378<class_1299<?>>> ENTITY_TYPE = of("entity_type");
	/** Stand-in only: the block entity type registry's key. */
	public static final class_5321<class_2378<class_2591<?>>> BLOCK_ENTITY_TYPE = of("block_entity_type");
	/** Stand-in only: the loot table registry's key. */
	public static final class_5321<class_2378<class_52>> LOOT_TABLE = of("loot_table");
	/** Stand-in only: the villager profession registry's key. */
	public static final class_5321<class_2378<class_3852>> VILLAGER_PROFESSION = of("villager_profession");

	private class_7924() {}

	private static <T> class_5321<class_2378<T>> of(String path) {
		return class_5321.method_29180(class_2960.method_60655("minecraft", path));
	}
}
