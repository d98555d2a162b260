// Stand-in for DataFixerUpper's DynamicOps (host library; the mod runs against it here).
package com.mojang.serialization;

import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * Reads and writes one serialized form {@code T}. Maps are keyed by strings (the only form the
 * host uses is NBT, whose compounds have string keys).
 */
public interface DynamicOps<T> {
	T empty();

	T createByte(byte value);

	T createShort(short value);

	T createInt(int value);

	T createLong(long value);

	T createFloat(float value);

	T createDouble(double value);

	default T createBoolean(boolean value) {
		return createByte((byte) (value ? 1 : 0));
	}

	T createString(String value);

	T createList(Stream<T> values);

	T createIntList(IntStream values);

	T createMap(Map<String, T> entries);

	DataResult<Number> getNumberValue(T input);

	default DataResult<Boolean> getBooleanValue(T input) {
		return getNumberValue(input).map(n -> n.byteValue() != 0);
	}

	DataResult<String> getStringValue(T input);

	DataResult<Stream<T>> getStream(T input);

	default DataResult<IntStream> getIntStream(T input) {
		return getStream(input).flatMap(stream -> {
			List<T> list = stream.toList();
			int[] out = new int[list.size()];
			for (int i = 0; i < out.length; i++) {
				DataResult<Number> n = getNumberValue(list.get(i));
				if (n.isError()) return DataResult.error(() -> "Some elements are not ints: " + input);
				out[i] = n.getOrThrow().intValue();
			}
			return DataResult.success(IntStream.of(out));
		});
	}

	/** The entries of a map value, in order. */
	DataResult<Map<String, T>> getMap(T input);

	/** Rewrites {@code input} in the form of {@code outOps}. */
	<U> U convertTo(DynamicOps<U> outOps, T input);
}
