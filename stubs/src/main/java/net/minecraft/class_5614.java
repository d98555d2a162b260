// Stand-in for Minecraft's BlockEntityRendererFactory (host class; the mod runs against it here).
package net.minecraft;

@FunctionalInterface
public interface class_5614<T extends class_2586, S extends class_11954> {
	class_827<T, S> create(class_5615 context);

	/** What a block entity renderer gets when it is created. */
	record class_5615(class_898 comp_4538) {}
}
