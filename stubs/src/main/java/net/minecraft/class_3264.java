// Stand-in for Minecraft's ResourceType (host class; the mod runs against it here).
package net.minecraft;

public enum class_3264 {
	field_14190
}
