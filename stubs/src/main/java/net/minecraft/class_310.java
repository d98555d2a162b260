// Stand-in for Minecraft's MinecraftClient (host class; the mod runs against it here).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import org.jspecify.annotations.Nullable;

/** The client: the world it shows, its renderers, resources, and the open screen. */
public class class_310 {
	private static @Nullable class_310 instance;

	/** The client world; null until the example sets one. */
	public @Nullable class_638 field_1687;
	public class_761 field_1769 = new class_761();
	public class_757 field_1773 = new class_757();
	/** Stand-in-only: the open screen, or null. */
	public @Nullable class_437 currentScreen;
	/** Stand-in-only: the scaled GUI size screens are initialized with. */
	public int guiWidth = 427;
	public int guiHeight = 240;

	private final class_3300 resourceManager = new class_3300("assets");
	private final class_776 blockRenderManager = new class_776();
	private final class_898 entityRenderDispatcher = new class_898();
	private final class_9779 renderTickCounter = new class_9779();
	private final AtlasManager atlasManager = new AtlasManager();

	private class_310() {}

	/** The one client; the stand-in creates it on first use. */
	public static class_310 method_1551() {
		if (instance == null) {
			instance = new class_310();
		}
		return instance;
	}

	public class_3300 method_1478() {
		return resourceManager;
	}

	/** Shows {@code screen} (initialized at the GUI size), or closes the open screen with null. */
	public void method_1507(@Nullable class_437 screen) {
		// Null only clears the screen here; Minecraft opens the title screen when there is no
		// world, and calls removed() on the old screen.
		currentScreen = screen;
		if (screen != null) {
			screen.init(this, guiWidth, guiHeight);
		}
	}

	public class_776 method_1541() {
		return blockRenderManager;
	}

	public class_898 method_1561() {
		return entityRenderDispatcher;
	}

	public class_9779 method_61966() {
		return renderTickCounter;
	}

	public AtlasManager method_72703() {
		return atlasManager;
	}

	/** The texture atlases by id (the game's own name for this type is not known here). */
	public static final class AtlasManager {
		private final Map<class_2960, class_1059> atlases = new HashMap<>();

		AtlasManager() {}

		public class_1059 method_73025(class_2960 atlasId) {
			return atlases.computeIfAbsent(atlasId, class_1059::new);
		}
	}
}
