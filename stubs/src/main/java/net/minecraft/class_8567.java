// Stand-in for Minecraft's LootWorldContext (host class; the mod runs against it here).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_8567 {
	private class_8567() {}

	/** The world and parameters a block's drops are computed with. */
	public static class class_8568 {
		private final class_3218 world;
		private final Map<class_169<?>, Object> parameters = new HashMap<>();

		public class_8568(class_3218 world) {
			this.world = world;
		}

		/** Stand-in only: sets a parameter (a null value removes it). */
		public <T> class_8568 add(class_169<T> parameter, T value) {
			if (value == null) {
				parameters.remove(parameter);
			} else {
				parameters.put(parameter, value);
			}
			return this;
		}

		@SuppressWarnings("unchecked")
		public <T> T method_51876(class_169<T> parameter) {
			return (T) parameters.get(parameter);
		}

		public class_3218 method_51870() {
			return world;
		}
	}
}
