// Stand-in for Minecraft's RotationAxis (host class; the mod runs against it here).
package net.minecraft;

import org.joml.Quaternionf;

/** A rotation about one axis, as a quaternion. */
@FunctionalInterface
public interface class_7833 {
	class_7833 field_40716 = radians -> new Quaternionf().rotationY(radians);

	Quaternionf rotation(float radians);

	default Quaternionf rotationDegrees(float degrees) {
		return rotation((float) Math.toRadians(degrees));
	}
}
