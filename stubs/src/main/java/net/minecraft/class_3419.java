// Stand-in for Minecraft's SoundCategory (host class; the mod runs against it here).
package net.minecraft;

/** The volume slider a sound belongs to. */
public enum class_3419 {
	/** Blocks. */
	field_15245("blocks"),
	/** Ambient/environment. */
	field_15256("ambient");

	private final String name;

	class_3419(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
