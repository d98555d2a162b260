// Stand-in for Minecraft's Properties (host class; the mod runs against it here).
package net.minecraft;

public final class class_2741 {
	private class_2741() {}

	public static final class_2758 field_12511 = new class_2758("power", 0, 15);
	public static final class_2754<class_2756> field_12533 =
			new class_2754<>("half", class_2756.class, class_2756::asString);
}
