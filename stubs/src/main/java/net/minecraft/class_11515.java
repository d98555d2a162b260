// Stand-in for Minecraft's block section render layer (host class; the mod runs against it here).
package net.minecraft;

/** Which chunk-section layer a block's quads are drawn in; only a label here. */
public final class class_11515 {
	/** Stand-in-only: the layer of blocks nothing was registered for. */
	public static final class_11515 SOLID = new class_11515("solid");
	/** Cut-out layer (used for plant quads). */
	public static final class_11515 field_60925 = new class_11515("cutout");
	/** Translucent layer (used for the aquarium block). */
	public static final class_11515 field_60926 = new class_11515("translucent");

	private final String name;

	private class_11515(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
