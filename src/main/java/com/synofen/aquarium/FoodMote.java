package com.synofen.aquarium;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_4844;

/// Runtime state for a single food mote in flight. `physicsStep` mutates the
/// mote's own fields in place rather than returning a new instance.
public class FoodMote {
	public static final Codec<FoodMote> CODEC = RecordCodecBuilder.create(instance -> instance
			.group(
					class_4844.field_25122.fieldOf("Id").forGetter(m -> m.id),
					class_243.field_38277.fieldOf("Pos").forGetter(m -> m.pos),
					class_243.field_38277.fieldOf("Vel").forGetter(m -> m.vel),
					Codec.INT.optionalFieldOf("Age", 0).forGetter(m -> m.age)
			)
			.apply(instance, FoodMote::new));

	/// Stable UUID assigned at mote creation. Survives codec round-trips.
	public final UUID id;
	public class_243 pos;
	public class_243 prevPos;
	public class_243 vel;
	public int age;
	public boolean eaten;

	public FoodMote(UUID id, class_243 pos, class_243 vel, int age) {
		this.id = id;
		this.pos = pos;
		// A new or decoded mote starts with no interpolation window.
		this.prevPos = pos;
		this.vel = vel;
		this.age = age;
	}

	/// Advances one tick of gravity + horizontal drag. Mutates `pos`/`vel` in
	/// place and rolls `pos` into `prevPos` at entry so the interpolation
	/// window reflects the tick's motion. A near-zero velocity leaves the mote
	/// where it is.
	public void physicsStep() {
		// prevPos is rolled forward even when the mote stays still, so a settled mote stops
		// interpolating.
		prevPos = pos;
		// Compares squared length, so this is a speed below about 3e-5 blocks per tick.
		if (vel.method_1027() < 1.0e-9) return;
		// Horizontal speed loses 4% each tick while vertical speed gains 0.0002 downward, with no
		// cap on fall speed.
		class_243 nextVel = new class_243(
				vel.field_1352 * 0.96,
				vel.field_1351 - 0.0002,
				vel.field_1350 * 0.96);
		pos = pos.method_1019(nextVel);
		vel = nextVel;
	}

	/// Collapses the render-interp window to a single point at the current
	/// pos.
	public void resetInterpolation() {
		this.prevPos = this.pos;
	}
}
