// Stand-in for Minecraft's EntityModel (host class; the mod runs against it here).
package net.minecraft;

/** A named entity model: it computes no pose or geometry, and drawing it adds its name to the consumer's record. */
public class class_583<S extends class_10017> {
	private final String name;

	/** Stand-in-only constructor. */
	public class_583(String name) {
		this.name = name;
	}

	/** The layer this model is drawn in for {@code texture}. */
	public class_1921 method_23500(class_2960 texture) {
		return new class_1921("entity_cutout", texture);
	}

	/** Poses the model's parts from the state; the stand-in model has no parts to pose. */
	public void method_2819(S state) {
	}

	public void method_62100(class_4587 matrices, class_4588 consumer, int light, int overlay, int color) {
		if (consumer instanceof class_4588.Recorder recorder) {
			recorder.models.add(name);
		}
	}

	@Override
	public String toString() {
		return name;
	}
}
