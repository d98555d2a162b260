// Stand-in for Minecraft's BlockBox (host class; the mod runs against it here).
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.stream.IntStream;

/** An inclusive box of block positions. */
public class class_3341 {
	/** Encoded as an int array [minX, minY, minZ, maxX, maxY, maxZ]. */
	public static final Codec<class_3341> field_29325 = Codec.INT_STREAM.comapFlatMap(stream -> {
		int[] a = stream.toArray();
		if (a.length != 6) return DataResult.error(() -> "Block box needs 6 ints, got " + a.length);
		return DataResult.success(new class_3341(a[0], a[1], a[2], a[3], a[4], a[5]));
	}, b -> IntStream.of(b.minX, b.minY, b.minZ, b.maxX, b.maxY, b.maxZ));

	private final int minX, minY, minZ, maxX, maxY, maxZ;

	/**
	 * Inverted bounds stay as given here; the game's box reports them and reorders each axis so
	 * min never exceeds max.
	 */
	public class_3341(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
		this.minX = minX;
		this.minY = minY;
		this.minZ = minZ;
		this.maxX = maxX;
		this.maxY = maxY;
		this.maxZ = maxZ;
	}

	public int method_35415() { return minX; }
	public int method_35416() { return minY; }
	public int method_35417() { return minZ; }
	public int method_35418() { return maxX; }
	public int method_35419() { return maxY; }
	public int method_35420() { return maxZ; }

	/** Whether {@code v} is inside, both ends inclusive. */
	public boolean method_14662(class_2382 v) {
		return v.method_10263() >= minX && v.method_10263() <= maxX
				&& v.method_10264() >= minY && v.method_10264() <= maxY
				&& v.method_10260() >= minZ && v.method_10260() <= maxZ;
	}

	/** This box moved by dx, dy, dz. */
	public class_3341 method_19311(int dx, int dy, int dz) {
		return new class_3341(minX + dx, minY + dy, minZ + dz, maxX + dx, maxY + dy, maxZ + dz);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_3341 b && b.minX == minX && b.minY == minY && b.minZ == minZ
				&& b.maxX == maxX && b.maxY == maxY && b.maxZ == maxZ;
	}

	@Override
	public int hashCode() {
		return java.util.Objects.hash(minX, minY, minZ, maxX, maxY, maxZ);
	}

	@Override
	public String toString() {
		return "BlockBox{minX=" + minX + ", minY=" + minY + ", minZ=" + minZ + ", maxX=" + maxX + ", maxY=" + maxY + ", maxZ=" + maxZ + "}";
	}
}
