// Stand-in for Minecraft's RegistryEntry (host class; the mod runs against it here).
package net.minecraft;

/** A value held by a registry. */
public interface class_6880<T> {
	T comp_349();

	/** A registered entry: knows its key. */
	final class class_6883<T> implements class_6880<T> {
		private final class_5321<T> key;
		private final T value;

		class_6883(class_5321<T> key, T value) {
			this.key = key;
			this.value = value;
		}

		/** Stand-in only: the key this entry is registered under. */
		public class_5321<T> registryKey() {
			return key;
		}

		@Override
		public T comp_349() {
			return value;
		}

		@Override
		public String toString() {
			return "Reference{" + key + "=" + value + "}";
		}
	}
}
