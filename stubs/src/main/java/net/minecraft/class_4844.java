// Stand-in for Minecraft's Uuids (host class; the mod runs against it here).
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.UUID;
import java.util.stream.IntStream;

/** UUID codecs. */
public final class class_4844 {
	/** A UUID as an int array of 4: most significant bits high/low, then least significant high/low. */
	public static final Codec<UUID> field_25122 = Codec.INT_STREAM.comapFlatMap(stream -> {
		int[] a = stream.toArray();
		if (a.length != 4) return DataResult.error(() -> "UUID needs 4 ints, got " + a.length);
		return DataResult.success(new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL));
	}, uuid -> IntStream.of((int) (uuid.getMostSignificantBits() >> 32), (int) uuid.getMostSignificantBits(),
			(int) (uuid.getLeastSignificantBits() >> 32), (int) uuid.getLeastSignificantBits()));

	private class_4844() {
	}
}
