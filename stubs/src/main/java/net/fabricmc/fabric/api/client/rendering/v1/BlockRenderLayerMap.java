// Stand-in for Fabric API's BlockRenderLayerMap (host API; the mod runs against it here).
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.class_11515;
import net.minecraft.class_2248;
import net.minecraft.class_4696;

public final class BlockRenderLayerMap {
	private BlockRenderLayerMap() {}

	/** The layer is what class_4696.method_23679 then reports for the block's states. */
	public static void putBlock(class_2248 block, class_11515 layer) {
		class_4696.BLOCK_LAYERS.put(block, layer);
	}
}
