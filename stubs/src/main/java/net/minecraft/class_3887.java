// Stand-in for Minecraft's FeatureRenderer (host class; the mod runs against it here).
package net.minecraft;

/** An extra layer drawn on top of a living entity's model. */
public abstract class class_3887<S extends class_10017, M extends class_583<? super S>> {
	protected class_3887() {}

	public abstract void method_4199(class_4587 matrices, class_11659 queue, int light, S state, float limbAngle,
			float limbDistance);
}
