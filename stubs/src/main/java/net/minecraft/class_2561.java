// Stand-in for Minecraft's Text (host class; the mod runs against it here).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** A chat/GUI text; translatable text resolves through {@link #TRANSLATIONS}. */
public interface class_2561 {
	/** Stand-in-only: translation key to pattern, filled by the example from the mod's en_us.json. */
	Map<String, String> TRANSLATIONS = new HashMap<>();

	/** The plain string (translations resolved, no formatting). */
	String getString();

	static class_5250 method_43470(String text) {
		return new class_5250(text, null, new Object[0]);
	}

	static class_5250 method_43471(String key) {
		return new class_5250(null, key, new Object[0]);
	}

	static class_5250 method_43473() {
		return new class_5250("", null, new Object[0]);
	}
}
