// Stand-in for Minecraft's render layer factory of the newer render pipeline (host class; the mod runs against it here).
package net.minecraft;

/** Hands out the render layers the mod asks for by kind; each is only a label. */
public final class class_12249 {
	private static final class_1921 BLOCK_ATLAS_TRANSLUCENT = new class_1921("translucent_block_atlas", null);

	private class_12249() {}

	/** The translucent layer over the block atlas (block models and baked meshes drawn outside the world). */
	public static class_1921 method_75972() {
		return BLOCK_ATLAS_TRANSLUCENT;
	}

	/** A translucent entity layer over the given texture. */
	public static class_1921 method_76000(class_2960 texture) {
		return new class_1921("entity_translucent", texture);
	}
}
