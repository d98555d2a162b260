// Stand-in for Minecraft's ServerWorld (host class; the mod runs against it here).
package net.minecraft;

/** The server's world: runs block entity tickers and spawns particles. */
public class class_3218 extends class_1937 {
	private final class_3215 chunkManager = new class_3215();

	public class_3218() {
		super();
	}

	public class_3215 method_14178() {
		return chunkManager;
	}

	/** Stand-in only: one world tick: advances the tick counter, then runs every block entity ticker. */
	public void tick() {
		time++;
		tickBlockEntities();
	}

	/** Spawns {@code count} particles of {@code particle} around x, y, z (recorded in {@link #log}). */
	public <T extends class_2394> int method_65096(T particle, double x, double y, double z, int count,
			double deltaX, double deltaY, double deltaZ, double speed) {
		log.add("particle " + particle + " x" + count + " at " + coord(x) + " " + coord(y) + " " + coord(z));
		// Minecraft returns the number of players reached, not count.
		return count;
	}
}
