// Stand-in for Minecraft's block model part (host class; the mod runs against it here).
package net.minecraft;

import java.util.List;

import org.jspecify.annotations.Nullable;

/** One part of a block state model: its quads, by cull face (null for quads that are never culled). */
@FunctionalInterface
public interface class_10889 {
	List<class_777> method_68509(@Nullable class_2350 face);
}
