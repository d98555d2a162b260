// Stand-in for Minecraft's LimbAnimator (host class; the mod runs against it here).
package net.minecraft;

/** The swing of a living entity's limbs: a running phase and a speed. */
public final class class_8080 {
	/** Running limb phase. */
	public float field_42111;
	/** Stand-in only: current swing speed (amplitude), 0..1. */
	public float speed;

	/** Moves the speed toward {@code speed * scale} (at most 1) by {@code multiplier}, then advances the phase. */
	public void method_48568(float speed, float multiplier, float scale) {
		float target = Math.min(speed * scale, 1.0f);
		this.speed += (target - this.speed) * multiplier;
		field_42111 += this.speed;
	}
}
