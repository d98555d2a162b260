// Stand-in for DataFixerUpper's MapCodec (host library; the mod runs against it here).
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/** Encodes a value as some entries of a map (a record's fields). */
public abstract class MapCodec<A> {
	/**
	 * Takes the entries as a string-keyed map; DataFixerUpper's MapCodec reads a MapLike and
	 * writes into a RecordBuilder.
	 */
	public abstract <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input);

	/** Adds this value's entries to {@code prefix} and returns it. */
	public abstract <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> prefix);

	public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
		return RecordCodecBuilder.of(getter, this);
	}

	public <S> MapCodec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
		MapCodec<A> base = this;
		return new MapCodec<>() {
			@Override
			public <T> DataResult<S> decode(DynamicOps<T> ops, Map<String, T> input) {
				return base.decode(ops, input).map(to);
			}

			@Override
			public <T> DataResult<Map<String, T>> encode(S value, DynamicOps<T> ops, Map<String, T> prefix) {
				return base.encode(from.apply(value), ops, prefix);
			}
		};
	}

	/** This map codec as a codec of whole map values. */
	public Codec<A> codec() {
		MapCodec<A> base = this;
		return new Codec<>() {
			@Override
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
				if (value == null) return DataResult.error(() -> "Cannot encode null record");
				return base.encode(value, ops, new LinkedHashMap<>()).map(ops::createMap);
			}

			@Override
			public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
				return ops.getMap(input).flatMap(map -> base.decode(ops, map));
			}

			@Override
			public String toString() {
				return "MapCodec[" + base + "]";
			}
		};
	}
}
