// Stand-in for Minecraft's EntityRenderDispatcher (host class; the mod runs against it here).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one renderer per entity type. The stand-in has the game's renderer kinds only as far as
 * the mod looks at them: the pufferfish and tropical fish renderers, a living renderer with one
 * model and the texture {@code <namespace>:textures/entity/<path>.png} (an axolotl's hands out the
 * axolotl render state), a thrown item's renderer that
 * submits the stack's item, and a plain one for the rest.
 */
public class class_898 {
	private final Map<class_1299<?>, class_897<?, ?>> renderers = new HashMap<>();

	public class_898() {}

	public class_897<?, ?> method_3953(class_1297 entity) {
		// Renderers are built here on first request, by entity class; the game builds them all on
		// resource reload from registered factories.
		return renderers.computeIfAbsent(entity.method_5864(), type -> create(type, entity));
	}

	private static class_897<?, ?> create(class_1299<?> type, class_1297 entity) {
		class_2960 id = class_7923.field_41177.method_10221(type);
		String name = id.toString();
		class_2960 texture = class_2960.method_60655(id.method_12836(), "textures/entity/" + id.method_12832() + ".png");
		if (entity instanceof class_1454) {
			return new class_936(name, texture);
		}
		if (entity instanceof class_1474) {
			return new class_959(name, texture);
		}
		if (entity instanceof class_1680) {
			return new ThrownItemRenderer(name);
		}
		if (entity instanceof class_1309) {
			boolean axolotl = entity instanceof class_5762;
			return new class_922<class_1309, class_10042, class_583<class_10042>>(name, new class_583<>(name), texture) {
				@Override
				public class_10042 method_55269() {
					return axolotl ? new class_10000() : new class_10042();
				}
			};
		}
		return new class_897<class_1297, class_10017>(name) {
			@Override
			public class_10017 method_55269() {
				return new class_10017();
			}
		};
	}

	/** Stand-in-only: draws a thrown item (a snowball) as the item it is shown as; records one item submit. */
	private static final class ThrownItemRenderer extends class_897<class_1680, ThrownItemRenderer.State> {
		ThrownItemRenderer(String name) {
			super(name);
		}

		@Override
		public State method_55269() {
			return new State();
		}

		@Override
		public void method_62354(class_1680 entity, State state, float tickProgress) {
			super.method_62354(entity, state, tickProgress);
			state.item = String.valueOf(entity.getStack().method_7909());
		}

		@Override
		public void method_3936(State state, class_4587 matrices, class_11659 queue, class_12075 cameraState) {
			queue.record("item", null, state.item, 0, java.util.List.of());
		}

		/** The item the entity is drawn as. */
		static final class State extends class_10017 {
			String item = "";
		}
	}
}
