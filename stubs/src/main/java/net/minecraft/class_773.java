// Stand-in for Minecraft's BlockModels (host class; the mod runs against it here).
package net.minecraft;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.renderer.v1.Renderer;
import net.fabricmc.fabric.api.renderer.v1.mesh.MutableMesh;
import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;

/**
 * The baked model of each block state. The stand-in reads no model files: every block that is not
 * air bakes to a plain full cube with one quad per face, textured {@code <namespace>:block/<path>}.
 * Each baked model then goes through the registered Fabric after-bake modifiers.
 */
public class class_773 {
	private final Map<class_2680, class_1087> models = new HashMap<>();

	public class_773() {}

	public class_1087 method_3335(class_2680 state) {
		class_1087 model = models.get(state);
		if (model == null) {
			model = ModelLoadingPlugin.modifyBlockModelAfterBake(bake(state), state);
			models.put(state, model);
		}
		return model;
	}

	private static class_1087 bake(class_2680 state) {
		class_2960 id = class_7923.field_41175.method_10221(state.method_26204());
		class_1058 sprite = class_310.method_1551().method_72703().method_73025(class_10725.field_56382)
			.method_4608(class_2960.method_60655(id.method_12836(), "block/" + id.method_12832()));
		Map<class_2350, List<class_777>> quads = new EnumMap<>(class_2350.class);
		for (class_2350 face : class_2350.values()) {
			quads.put(face, state.method_26215() ? List.of() : List.of(faceQuad(face, sprite)));
		}
		return new CubeModel(id.toString(), sprite, quads);
	}

	private static class_777 faceQuad(class_2350 face, class_1058 sprite) {
		MutableMesh mesh = Renderer.get().mutableMesh();
		QuadEmitter emitter = mesh.emitter();
		emitter.square(face, 0f, 0f, 1f, 1f, 0f);
		emitter.emit();
		float[] positions = new float[12];
		mesh.forEach(q -> {
			for (int v = 0; v < 4; v++) {
				positions[v * 3] = q.x(v);
				positions[v * 3 + 1] = q.y(v);
				positions[v * 3 + 2] = q.z(v);
			}
		});
		float[] uvs = { 0f, 0f, 0f, 16f, 16f, 16f, 16f, 0f };
		return new class_777(positions, uvs, face, sprite, -1);
	}

	/** A block model with one part whose quads are all culled by their own face. */
	private record CubeModel(String name, class_1058 sprite, Map<class_2350, List<class_777>> quads)
			implements class_1087 {
		@Override
		public List<class_10889> method_68512(class_5819 random) {
			return List.of(face -> face == null ? List.of() : quads.get(face));
		}

		@Override
		public class_1058 method_68511() {
			return sprite;
		}

		@Override
		public String toString() {
			return name;
		}
	}
}
