// Stand-in for Minecraft's BlockRenderManager (host class; the mod runs against it here).
package net.minecraft;

public class class_776 {
	private final class_773 models = new class_773();

	public class_776() {}

	public class_773 method_3351() {
		return models;
	}

	public class_1087 method_3349(class_2680 state) {
		return models.method_3335(state);
	}
}
