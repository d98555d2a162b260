// Stand-in for Minecraft's SpriteAtlasTexture (host class; the mod runs against it here).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** A texture atlas: every id asked for is treated as present and gets one sprite object. */
public class class_1059 {
	private final class_2960 id;
	private final Map<class_2960, class_1058> sprites = new HashMap<>();

	/** Stand-in-only constructor. */
	public class_1059(class_2960 id) {
		this.id = id;
	}

	public class_1058 method_4608(class_2960 spriteId) {
		return sprites.computeIfAbsent(spriteId, s -> new class_1058(id, s));
	}
}
