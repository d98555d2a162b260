// Stand-in for Minecraft's PlayerAbilities (host class; the mod runs against it here).
package net.minecraft;

/** What a player may do. */
public class class_1656 {
	/** Creative mode: items are not used up. */
	public boolean field_7477;
}
