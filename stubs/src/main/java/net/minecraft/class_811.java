// Stand-in for Minecraft's ModelTransformationMode / item display context (host class; the mod runs against it here).
package net.minecraft;

public enum class_811 {
	/** Shown in a GUI slot. */
	field_4317,
	/** Shown fixed in place (item frame). */
	field_4319
}
