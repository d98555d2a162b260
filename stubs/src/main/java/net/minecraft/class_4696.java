// Stand-in for Minecraft's RenderLayers (host class; the mod runs against it here).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_4696 {
	/** Stand-in-only: block -> section layer, filled by Fabric's BlockRenderLayerMap. */
	public static final Map<class_2248, class_11515> BLOCK_LAYERS = new HashMap<>();

	private class_4696() {}

	public static class_11515 method_23679(class_2680 state) {
		return BLOCK_LAYERS.getOrDefault(state.method_26204(), class_11515.SOLID);
	}
}
