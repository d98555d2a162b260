// Stand-in for Minecraft's ClientWorld (host class; the mod runs against it here).
package net.minecraft;

/** The client's copy of the world: block states and block entities as the example copies them over. */
public class class_638 extends class_1937 {
	public class_638() {
		super();
	}

	/** Stand-in only: one client tick: advances the tick counter, then runs every block entity ticker. */
	public void tick() {
		time++;
		tickBlockEntities();
	}
}
