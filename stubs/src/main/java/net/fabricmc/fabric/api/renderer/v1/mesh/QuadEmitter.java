// Stand-in for Fabric Renderer API's QuadEmitter (host API; the mod runs against it here).
package net.fabricmc.fabric.api.renderer.v1.mesh;

import net.minecraft.class_2350;

public interface QuadEmitter extends MutableQuadView {
	/**
	 * Places the quad on {@code face} at {@code depth} from that face, spanning left..right and
	 * bottom..top in the face's plane; vertices 0 top-left, 1 bottom-left, 2 bottom-right,
	 * 3 top-right. Sets the nominal face, and the cull face when depth is 0.
	 */
	QuadEmitter square(class_2350 face, float left, float bottom, float right, float top, float depth);

	/** Appends the current quad to its destination and resets the emitter to a blank quad. */
	QuadEmitter emit();
}
