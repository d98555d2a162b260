// Stand-in for Minecraft's Item (host class; the mod runs against it here).
package net.minecraft;

public class class_1792 implements class_1935 {
	private final class_5321<class_1792> registryKey;
	private final int maxCount;

	public class_1792(class_1793 settings) {
		if (settings.registryKey == null) throw new NullPointerException("Item id not set");
		this.registryKey = settings.registryKey;
		this.maxCount = settings.maxCount;
	}

	@Override
	public class_1792 method_8389() {
		return this;
	}

	/** How many of this item fit in one stack. */
	int getMaxCount() {
		return maxCount;
	}

	@Override
	public String toString() {
		return registryKey.method_29177().toString();
	}

	/** Item properties given at construction. */
	public static class class_1793 {
		private class_5321<class_1792> registryKey;
		private int maxCount = 64;

		public class_1793 method_63686(class_5321<class_1792> key) {
			this.registryKey = key;
			return this;
		}

		public class_1793 method_7889(int maxCount) {
			if (maxCount < 1 || maxCount > 99) throw new IllegalArgumentException("Max stack size must be within 1..99");
			this.maxCount = maxCount;
			return this;
		}
	}
}
