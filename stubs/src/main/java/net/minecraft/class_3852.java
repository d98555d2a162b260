// Stand-in for Minecraft's VillagerProfession (host class; the mod runs against it here).
package net.minecraft;

/** A villager's job; professions are named by their registry keys. */
public final class class_3852 {
	/** The fisherman. */
	public static final class_5321<class_3852> field_17057 = class_5321.method_29179(class_7924.VILLAGER_PROFESSION,
			class_2960.method_60655("minecraft", "fisherman"));

	private class_3852() {}
}
