// Stand-in for Minecraft's BlockRenderView (host class; the mod runs against it here).
package net.minecraft;

/** Read access to block states and block entities by position. */
public interface class_1920 {
	class_2680 method_8320(class_2338 pos);

	class_2586 method_8321(class_2338 pos);
}
