// Stand-in for Minecraft's Random (host class; the mod runs against it here).
package net.minecraft;

/** A random number source. */
public interface class_5819 {
	float method_43057();

	/** Stand-in-only: a uniform int in [0, bound) (Random.nextInt). */
	int method_43048(int bound);

	static class_5819 method_43047() {
		return of(new java.util.Random());
	}

	private static class_5819 of(java.util.Random random) {
		return new class_5819() {
			@Override
			public float method_43057() {
				return random.nextFloat();
			}

			@Override
			public int method_43048(int bound) {
				return random.nextInt(bound);
			}
		};
	}
}
