// Stand-in for Minecraft's Sprite (host class; the mod runs against it here).
package net.minecraft;

/** A texture in an atlas, known by its id; it holds no pixels. */
public class class_1058 {
	/** Stand-in-only: the atlas this sprite is in. */
	public final class_2960 atlas;
	/** Stand-in-only: the texture id, e.g. minecraft:block/glass. */
	public final class_2960 id;

	/** Stand-in-only constructor. */
	public class_1058(class_2960 atlas, class_2960 id) {
		this.atlas = atlas;
		this.id = id;
	}

	@Override
	public String toString() {
		return id.toString();
	}
}
