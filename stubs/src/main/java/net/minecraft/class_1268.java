// Stand-in for Minecraft's Hand (host class; the mod runs against it here).
package net.minecraft;

/** Main hand ({@code field_5808}) or off hand ({@code field_5810}). */
public enum class_1268 {
	field_5808,
	field_5810
}
