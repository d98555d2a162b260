// Stand-in for Minecraft's BlockRenderType (host class; the mod runs against it here).
package net.minecraft;

public enum class_2464 {
	field_11458
}
