// Stand-in for Minecraft's SpawnReason (host class; the mod runs against it here).
package net.minecraft;

/** Why an entity is being created. */
public enum class_3730 {
	/** Released from a bucket. */
	field_16473,
	/** Loaded from saved data. */
	field_52444
}
