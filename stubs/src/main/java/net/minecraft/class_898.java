// Stand-in for Minecraft's EntityRenderDispatcher (host class; the mod runs against it here).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out one renderer per entity type. The stand-in has the game's renderer kinds only as far as
 * the mod looks at them: the pufferfish and tropical fish renderers, a living renderer with one
 * model and the texture {@code <namespace>:textures/entity/<path>.png}, and a plain one for the rest.
 */
public class class_898 {
	private final Map<class_1299<?>, class_897<?, ?>> renderers = new HashMap<>();

	public class_898() {}

	public class_897<?, ?> method_3953(class_1297 entity) {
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
		if (entity instanceof class_1309) {
			return new class_922<class_1309, class_10042, class_583<class_10042>>(name, new class_583<>(name), texture) {
				@Override
				public class_10042 method_55269() {
					return new class_10042();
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
}
