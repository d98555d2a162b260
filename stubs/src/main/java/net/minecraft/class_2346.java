// Stand-in for Minecraft's FallingBlock (host class; the mod runs against it here).
package net.minecraft;

/** A block that falls when unsupported (sand, red sand, gravel); the stand-in world does not make it fall. */
public class class_2346 extends class_2248 {
	public class_2346(class_4970.class_2251 settings) {
		super(settings);
	}
}
