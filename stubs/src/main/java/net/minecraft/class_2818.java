// Stand-in for Minecraft's WorldChunk (host class; the mod runs against it here).
package net.minecraft;

import java.util.Collections;
import java.util.Map;

/** A 16 x 16 column of the world, seen through its block entities. */
public class class_2818 {
	private final int chunkX;
	private final int chunkZ;
	private final Map<class_2338, class_2586> blockEntities;

	class_2818(int chunkX, int chunkZ, Map<class_2338, class_2586> blockEntities) {
		this.chunkX = chunkX;
		this.chunkZ = chunkZ;
		this.blockEntities = Collections.unmodifiableMap(blockEntities);
	}

	public Map<class_2338, class_2586> method_12214() {
		return blockEntities;
	}

	@Override
	public String toString() {
		return "Chunk[" + chunkX + ", " + chunkZ + "]";
	}
}
