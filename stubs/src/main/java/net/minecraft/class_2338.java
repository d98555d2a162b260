// Stand-in for Minecraft's BlockPos (host class; the mod runs against it here).
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.stream.IntStream;

/** A block position. */
public class class_2338 extends class_2382 {
	/** Encoded as an int array [x, y, z]; a list of three ints decodes too. */
	public static final Codec<class_2338> field_25064 = Codec.INT_STREAM.comapFlatMap(stream -> {
		int[] a = stream.toArray();
		if (a.length != 3) return DataResult.error(() -> "Block position needs 3 ints, got " + a.length);
		return DataResult.success(new class_2338(a[0], a[1], a[2]));
	}, pos -> IntStream.of(pos.method_10263(), pos.method_10264(), pos.method_10260()));

	private static final int XZ_BITS = 26;
	private static final int Y_BITS = 12;

	public class_2338(int x, int y, int z) {
		super(x, y, z);
	}

	/** The block containing {@code pos}. */
	public static class_2338 method_49638(class_243 pos) {
		return new class_2338((int) Math.floor(pos.field_1352), (int) Math.floor(pos.field_1351), (int) Math.floor(pos.field_1350));
	}

	/** Packs x (26 bits), z (26 bits) and y (12 bits) into one long. */
	public static long method_10064(int x, int y, int z) {
		return ((long) x & ((1L << XZ_BITS) - 1)) << (XZ_BITS + Y_BITS)
				| ((long) z & ((1L << XZ_BITS) - 1)) << Y_BITS
				| ((long) y & ((1L << Y_BITS) - 1));
	}

	public static class_2338 method_10092(long packed) {
		int x = (int) (packed << 0 >> (XZ_BITS + Y_BITS));
		int y = (int) (packed << (64 - Y_BITS) >> (64 - Y_BITS));
		int z = (int) (packed << (64 - XZ_BITS - Y_BITS) >> (64 - XZ_BITS));
		return new class_2338(x, y, z);
	}

	public long method_10063() {
		return method_10064(x, y, z);
	}

	/**
	 * This stub always builds a new position, even for an offset of 0, 0, 0, where the game
	 * returns the same instance, so identity checks on the result can differ.
	 */
	public class_2338 method_10069(int dx, int dy, int dz) {
		return new class_2338(x + dx, y + dy, z + dz);
	}

	public class_2338 method_10093(class_2350 direction) {
		class_2382 v = direction.method_62675();
		return method_10069(v.method_10263(), v.method_10264(), v.method_10260());
	}

	public class_2338 method_10084() {
		return method_10069(0, 1, 0);
	}

	public class_2338 method_10074() {
		return method_10069(0, -1, 0);
	}

	public class_2338 method_10095() {
		return method_10069(0, 0, -1);
	}

	public class_2338 method_10072() {
		return method_10069(0, 0, 1);
	}

	public class_2338 method_10067() {
		return method_10069(-1, 0, 0);
	}

	public class_2338 method_10078() {
		return method_10069(1, 0, 0);
	}

	public class_2338 method_10062() {
		return this;
	}

	@Override
	public String toString() {
		return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
	}

	/** A block position that can be moved in place. */
	public static class class_2339 extends class_2338 {
		public class_2339() {
			super(0, 0, 0);
		}

		public class_2339(int x, int y, int z) {
			super(x, y, z);
		}

		public class_2339 method_10103(int x, int y, int z) {
			this.x = x;
			this.y = y;
			this.z = z;
			return this;
		}

		@Override
		public class_2338 method_10062() {
			return new class_2338(x, y, z);
		}
	}
}
