// Stand-in for Minecraft's model command renderer of the newer render pipeline (host class; the mod runs against it here).
package net.minecraft;

/** Only its nested crumbling-overlay type is named by the mod. */
public class class_11683 {
	private class_11683() {}

	/** The block-breaking (crumbling) overlay passed to block entity render-state updates. */
	public static final class class_11792 {
		private class_11792() {}
	}
}
