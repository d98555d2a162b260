// Stand-in for Minecraft's ActionResult (host class; the mod runs against it here).
package net.minecraft;

/** The outcome of an interaction. */
public interface class_1269 {
	class_9859 field_5811 = new class_9859();
	class_9860 field_5812 = new class_9860();

	/** Not handled: the next handler gets a turn. */
	final class class_9859 implements class_1269 {
		private class_9859() {
		}

		@Override
		public String toString() {
			return "PASS";
		}
	}

	/** Handled. */
	final class class_9860 implements class_1269 {
		private class_9860() {
		}

		@Override
		public String toString() {
			return "SUCCESS";
		}
	}
}
