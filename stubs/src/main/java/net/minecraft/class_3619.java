// Stand-in for Minecraft's PistonBehavior (host class; the mod runs against it here).
package net.minecraft;

public enum class_3619 {
	field_15972
}
