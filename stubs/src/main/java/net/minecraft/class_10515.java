// Stand-in for Minecraft's special item model renderer (host class; the mod runs against it here).
package net.minecraft;

import java.util.function.Consumer;

import com.mojang.serialization.MapCodec;

import org.joml.Vector3fc;

/** Draws an item model from data taken off the stack, with {@code T} as that data. */
public interface class_10515<T> {
	void method_65694(T data, class_811 context, class_4587 matrices, class_11659 queue, int light, int overlay,
			boolean glint, int color);

	/** Reports the points the renderer draws within (for the item's bounds). */
	void method_72175(Consumer<Vector3fc> consumer);

	/** The data the renderer needs, read from the stack. */
	T method_65695(class_1799 stack);

	/** The unbaked form, as named in an item model file and decoded by its codec. */
	interface class_10516 {
		class_10515<?> method_65698(class_11695 context);

		MapCodec<? extends class_10516> method_65696();
	}

	/** What baking an unbaked special renderer gets. */
	final class class_11695 {
		public class_11695() {}
	}
}
