// Stand-in for Minecraft's AxolotlEntityRenderState (host class; the mod runs against it here).
package net.minecraft;

public class class_10000 extends class_10042 {
	public float field_53261;
	public float field_53262;
	public float field_53263;
	public float field_53264;

	public class_10000() {}
}
