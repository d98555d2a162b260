// Stand-in for Minecraft's LivingEntityRenderer (host class; the mod runs against it here).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** A living entity renderer: one model, one texture, and feature layers. */
public abstract class class_922<T extends class_1309, S extends class_10042, M extends class_583<? super S>>
		extends class_897<T, S> {
	protected final M model;
	private final class_2960 texture;
	public final List<class_3887<S, M>> field_4738 = new ArrayList<>();

	/** Stand-in-only constructor. */
	protected class_922(String name, M model, class_2960 texture) {
		super(name);
		this.model = model;
		this.texture = texture;
	}

	public M method_4038() {
		return model;
	}

	/**
	 * One fixed texture for every state; game renderers choose it per state.
	 */
	public class_2960 method_3885(class_10042 state) {
		return texture;
	}

	@Override
	public void method_62354(T entity, S state, float tickProgress) {
		super.method_62354(entity, state, tickProgress);
		state.field_53446 = entity.field_6283;
	}

	/** Records the model submit in its texture layer, then lets every feature layer submit. */
	@Override
	public void method_3936(S state, class_4587 matrices, class_11659 queue, class_12075 cameraState) {
		queue.record("entity", model.method_23500(method_3885(state)), name, 0, List.of(String.valueOf(model)));
		for (class_3887<S, M> feature : field_4738) {
			feature.method_4199(matrices, queue, state.field_61820, state, state.field_53450, state.field_53451);
		}
	}
}
