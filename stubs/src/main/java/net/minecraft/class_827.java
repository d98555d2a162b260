// Stand-in for Minecraft's BlockEntityRenderer (host class; the mod runs against it here).
package net.minecraft;

import org.jspecify.annotations.Nullable;

public interface class_827<T extends class_2586, S extends class_11954> {
	S method_74335();

	/** Copies the block entity's common render data (its position) into the state. */
	default void method_74331(T blockEntity, S state, float tickProgress, class_243 cameraPos,
			class_11683.@Nullable class_11792 crumblingOverlay) {
		state.field_62673 = blockEntity.method_11016();
	}

	void method_3569(S state, class_4587 matrices, class_11659 queue, class_12075 cameraState);

	/** Whether the renderer draws outside its block's box (and so is not culled by it). */
	default boolean method_3563() {
		return false;
	}
}
