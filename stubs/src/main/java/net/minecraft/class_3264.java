// Stand-in for Minecraft's ResourceType (host class; the mod runs against it here).
package net.minecraft;

public enum class_3264 {
	/** Client resources: the {@code assets} root. */
	field_14188,
	/** Server data: the {@code data} root. */
	field_14190
}
