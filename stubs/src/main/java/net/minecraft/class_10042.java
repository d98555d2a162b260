// Stand-in for Minecraft's LivingEntityRenderState (host class; the mod runs against it here).
package net.minecraft;

public class class_10042 extends class_10017 {
	/** Body yaw in degrees. */
	public float field_53446;
	/** Head yaw relative to the body, in degrees. */
	public float field_53447;
	public float field_53448;
	/** Limb swing progress. */
	public float field_53450;
	/** Limb swing amplitude. */
	public float field_53451;
	public float field_53453 = 1.0F;
	/** Whether the entity is in water. */
	public boolean field_53458;

	public class_10042() {}
}
