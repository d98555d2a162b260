// Stand-in for Minecraft's ServerChunkManager (host class; the mod runs against it here).
package net.minecraft;

import java.util.LinkedHashSet;
import java.util.Set;

/** Tracks the block positions whose block entity must be sent to clients again. */
public class class_3215 {
	/** Positions marked by {@link #method_14128}; the example drains it to copy block entities to the client. */
	public final Set<class_2338> pendingSync = new LinkedHashSet<>();

	public void method_14128(class_2338 pos) {
		pendingSync.add(pos.method_10062());
	}
}
