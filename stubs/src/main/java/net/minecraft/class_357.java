// Stand-in for Minecraft's SliderWidget (host class; the mod runs against it here).
package net.minecraft;

public abstract class class_357 extends class_339 {
	/** The slider position, 0..1. */
	protected double field_22753;

	public class_357(int x, int y, int width, int height, class_2561 message, double value) {
		super(x, y, width, height, message);
		this.field_22753 = value;
	}

	/** Sets the message from the current value. */
	protected abstract void method_25346();

	/** Applies the current value to whatever the slider controls. */
	protected abstract void method_25344();

	/**
	 * Stand-in-only: moves the slider to {@code value} (clamped to 0..1) as a drag would: applies the
	 * value if it changed, then updates the message.
	 */
	public void drag(double value) {
		double old = field_22753;
		field_22753 = Math.max(0.0, Math.min(1.0, value));
		if (field_22753 != old) {
			method_25344();
		}
		method_25346();
	}
}
