// Stand-in for Minecraft's SpawnGroup (host class; the mod runs against it here).
package net.minecraft;

import java.util.Locale;

/** The spawn category of an entity type (the names other than field_24460 are stand-in only). */
public enum class_1311 {
	CREATURE,
	WATER_CREATURE,
	/** Fish. */
	field_24460,
	AXOLOTLS,
	MISC;

	@Override
	public String toString() {
		return this == field_24460 ? "water_ambient" : name().toLowerCase(Locale.ROOT);
	}
}
