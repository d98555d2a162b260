// Stand-in for Minecraft's Vec3d (host class; the mod runs against it here).
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.List;

/** An immutable double x, y, z. */
public class class_243 {
	public static final class_243 field_1353 = new class_243(0, 0, 0);

	/** Encoded as a list of three doubles. */
	public static final Codec<class_243> field_38277 = Codec.DOUBLE.listOf().comapFlatMap(list -> {
		if (list.size() != 3) return DataResult.error(() -> "Vec3 needs 3 doubles, got " + list.size());
		return DataResult.success(new class_243(list.get(0), list.get(1), list.get(2)));
	}, v -> List.of(v.field_1352, v.field_1351, v.field_1350));

	public final double field_1352;
	public final double field_1351;
	public final double field_1350;

	public class_243(double x, double y, double z) {
		this.field_1352 = x;
		this.field_1351 = y;
		this.field_1350 = z;
	}

	public static class_243 method_24954(class_2382 v) {
		return new class_243(v.method_10263(), v.method_10264(), v.method_10260());
	}

	/** The centre of the block at {@code v}. */
	public static class_243 method_24953(class_2382 v) {
		return new class_243(v.method_10263() + 0.5, v.method_10264() + 0.5, v.method_10260() + 0.5);
	}

	/** The unit look vector of a rotation (x = pitch, y = yaw; yaw 0 faces +z, 90 faces -x, pitch 90 faces down). */
	public static class_243 method_1034(class_241 rotation) {
		// Uses exact double trig; the game uses MathHelper's float sine table, so its results
		// differ slightly.
		double pitch = Math.toRadians(rotation.field_1343);
		double yaw = Math.toRadians(rotation.field_1342);
		double horizontal = Math.cos(pitch);
		return new class_243(-Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
	}

	public class_243 method_1019(class_243 o) {
		return method_1031(o.field_1352, o.field_1351, o.field_1350);
	}

	public class_243 method_1031(double x, double y, double z) {
		return new class_243(field_1352 + x, field_1351 + y, field_1350 + z);
	}

	public class_243 method_1020(class_243 o) {
		return method_1031(-o.field_1352, -o.field_1351, -o.field_1350);
	}

	public class_243 method_1021(double f) {
		return new class_243(field_1352 * f, field_1351 * f, field_1350 * f);
	}

	public double method_1025(class_243 o) {
		double dx = o.field_1352 - field_1352, dy = o.field_1351 - field_1351, dz = o.field_1350 - field_1350;
		return dx * dx + dy * dy + dz * dz;
	}

	public double method_1022(class_243 o) {
		return Math.sqrt(method_1025(o));
	}

	public double method_1027() {
		return field_1352 * field_1352 + field_1351 * field_1351 + field_1350 * field_1350;
	}

	public double method_1033() {
		return Math.sqrt(method_1027());
	}

	/** Unit vector in this direction; zero when the length is below 1e-5. */
	public class_243 method_1029() {
		double length = method_1033();
		return length < 1.0E-5 ? field_1353 : new class_243(field_1352 / length, field_1351 / length, field_1350 / length);
	}

	public class_243 method_35590(class_243 to, double delta) {
		return new class_243(field_1352 + (to.field_1352 - field_1352) * delta,
				field_1351 + (to.field_1351 - field_1351) * delta,
				field_1350 + (to.field_1350 - field_1350) * delta);
	}

	/** This vector with the {@code axis} component replaced by {@code value}. */
	public class_243 method_38499(class_2350.class_2351 axis, double value) {
		return switch (axis) {
			case field_11048 -> new class_243(value, field_1351, field_1350);
			case field_11052 -> new class_243(field_1352, value, field_1350);
			case field_11051 -> new class_243(field_1352, field_1351, value);
		};
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_243 v && Double.compare(v.field_1352, field_1352) == 0
				&& Double.compare(v.field_1351, field_1351) == 0 && Double.compare(v.field_1350, field_1350) == 0;
	}

	@Override
	public int hashCode() {
		int h = Double.hashCode(field_1352);
		h = 31 * h + Double.hashCode(field_1351);
		return 31 * h + Double.hashCode(field_1350);
	}

	@Override
	public String toString() {
		return "(" + field_1352 + ", " + field_1351 + ", " + field_1350 + ")";
	}
}
