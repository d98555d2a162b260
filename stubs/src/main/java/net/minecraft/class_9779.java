// Stand-in for Minecraft's RenderTickCounter (host class; the mod runs against it here).
package net.minecraft;

public class class_9779 {
	/** Stand-in-only: the partial tick; the example never sets it, so every frame is drawn at 0, the start of its tick. */
	public float tickProgress;

	public class_9779() {}

	public float method_60637(boolean ignoreFreeze) {
		return tickProgress;
	}
}
