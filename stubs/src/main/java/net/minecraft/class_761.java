// Stand-in for Minecraft's WorldRenderer (host class; the mod runs against it here).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_761 {
	/** Stand-in-only: every rebuild asked for, as {minX, minY, minZ, maxX, maxY, maxZ}. */
	public final List<int[]> scheduledRebuilds = new ArrayList<>();

	public class_761() {}

	/** Asks for the chunk sections covering the given block range to be rebuilt. */
	public void method_18146(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
		scheduledRebuilds.add(new int[] { minX, minY, minZ, maxX, maxY, maxZ });
	}
}
