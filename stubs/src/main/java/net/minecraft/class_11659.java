// Stand-in for Minecraft's ordered render command queue of the newer render pipeline (host class; the mod runs against it here).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * Collects what renderers submit for a frame. Nothing is drawn: each submit is recorded as an
 * entry with its kind, layer and label, and with the vertices and models it produced.
 */
public class class_11659 {
	/** Stand-in-only: what was submitted, in order. */
	public final List<Submit> submits = new ArrayList<>();

	/** Submits a custom draw: the callback writes vertices for {@code layer} at the current pose. */
	public void method_73483(class_4587 matrices, class_1921 layer, Custom renderer) {
		class_4588.Recorder consumer = new class_4588.Recorder();
		// The callback runs at once, during the submit; Minecraft's queue stores it and runs it
		// later, when the frame is rendered.
		renderer.render(matrices.method_23760().copy(), consumer);
		submits.add(new Submit("custom", layer, layer.toString(), consumer.vertices, consumer.models));
	}

	/** Submits a block model to be drawn at the current pose with the given tint, light, overlay and color. */
	public void method_73484(class_4587 matrices, class_1921 layer, class_1087 model, float red, float green, float blue,
			int light, int overlay, int color) {
		int quads = 0;
		for (class_10889 part : model.method_68512(class_5819.method_43047())) {
			quads += part.method_68509(null).size();
			for (class_2350 face : class_2350.values()) {
				quads += part.method_68509(face).size();
			}
		}
		submits.add(new Submit("block-model", layer, String.valueOf(model), quads * 4, List.of()));
	}

	/** Stand-in-only: records a submit made by a stand-in renderer (an entity model, a name label...). */
	public void record(String kind, @Nullable class_1921 layer, String label, int vertices, List<String> models) {
		submits.add(new Submit(kind, layer, label, vertices, models));
	}

	/** A custom draw callback: gets the pose snapshot taken at submit time and a vertex consumer. */
	@FunctionalInterface
	public interface Custom {
		void render(class_4587.class_4665 entry, class_4588 consumer);
	}

	/**
	 * Stand-in-only: one recorded submit. {@code kind} is custom (a custom draw; models names the
	 * entity models drawn inside it), block-model (vertices = 4 per model quad), entity or item.
	 */
	public record Submit(String kind, @Nullable class_1921 layer, String label, int vertices, List<String> models) {}
}
