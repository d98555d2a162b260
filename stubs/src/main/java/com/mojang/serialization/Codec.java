// Stand-in for DataFixerUpper's Codec (host library; the mod runs against it here).
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.IntStream;

/** Encodes values of {@code A} to, and decodes them from, any {@link DynamicOps} form. */
public interface Codec<A> {
	<T> DataResult<T> encodeStart(DynamicOps<T> ops, A value);

	<T> DataResult<A> parse(DynamicOps<T> ops, T input);

	Codec<Boolean> BOOL = primitive("Bool", DynamicOps::createBoolean, DynamicOps::getBooleanValue);
	Codec<Integer> INT = numeric("Int", DynamicOps::createInt, Number::intValue);
	Codec<Long> LONG = numeric("Long", DynamicOps::createLong, Number::longValue);
	Codec<Float> FLOAT = numeric("Float", DynamicOps::createFloat, Number::floatValue);
	Codec<Double> DOUBLE = numeric("Double", DynamicOps::createDouble, Number::doubleValue);
	Codec<String> STRING = primitive("String", DynamicOps::createString, DynamicOps::getStringValue);
	Codec<IntStream> INT_STREAM = primitive("IntStream", DynamicOps::createIntList, DynamicOps::getIntStream);

	default Codec<List<A>> listOf() {
		Codec<A> element = this;
		return new Codec<>() {
			@Override
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, List<A> value) {
				if (value == null) return DataResult.error(() -> "Cannot encode null list");
				List<T> out = new ArrayList<>(value.size());
				for (A a : value) {
					DataResult<T> r = element.encodeStart(ops, a);
					if (r.isError()) return DataResult.error(() -> r.error().get().message());
					out.add(r.getOrThrow());
				}
				return DataResult.success(ops.createList(out.stream()));
			}

			@Override
			public <T> DataResult<List<A>> parse(DynamicOps<T> ops, T input) {
				return ops.getStream(input).flatMap(stream -> {
					List<A> out = new ArrayList<>();
					List<String> errors = new ArrayList<>();
					stream.forEach(t -> {
						DataResult<A> r = element.parse(ops, t);
						r.result().ifPresent(out::add);
						r.error().ifPresent(e -> errors.add(e.message()));
					});
					if (!errors.isEmpty()) return DataResult.error(() -> String.join("; ", errors));
					return DataResult.success(List.copyOf(out));
				});
			}

			@Override
			public String toString() {
				return "ListCodec[" + element + "]";
			}
		};
	}

	default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
		return flatXmap(a -> DataResult.success(to.apply(a)), s -> DataResult.success(from.apply(s)));
	}

	default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
		return flatXmap(to, s -> DataResult.success(from.apply(s)));
	}

	default <S> Codec<S> flatXmap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends DataResult<? extends A>> from) {
		Codec<A> base = this;
		return new Codec<>() {
			@Override
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, S value) {
				if (value == null) return DataResult.error(() -> "Cannot encode null with " + base);
				DataResult<? extends A> a = from.apply(value);
				return a.flatMap(v -> base.encodeStart(ops, v));
			}

			@Override
			public <T> DataResult<S> parse(DynamicOps<T> ops, T input) {
				return base.parse(ops, input).flatMap(to);
			}

			@Override
			public String toString() {
				// Because xmap and comapFlatMap also come through here, every mapped codec prints
				// as the base plus [mapped]; DataFixerUpper uses [xmapped], [flatXmapped] or
				// [comapFlatMapped].
				return base + "[mapped]";
			}
		};
	}

	default MapCodec<A> fieldOf(String name) {
		Codec<A> codec = this;
		return new MapCodec<>() {
			@Override
			public <T> DataResult<A> decode(DynamicOps<T> ops, Map<String, T> input) {
				T value = input.get(name);
				if (value == null) return DataResult.error(() -> "No key " + name + " in " + input.keySet());
				return codec.parse(ops, value).mapError(m -> name + ": " + m);
			}

			@Override
			public <T> DataResult<Map<String, T>> encode(A value, DynamicOps<T> ops, Map<String, T> prefix) {
				return codec.encodeStart(ops, value).map(t -> {
					prefix.put(name, t);
					return prefix;
				}).mapError(m -> name + ": " + m);
			}
		};
	}

	default MapCodec<Optional<A>> optionalFieldOf(String name) {
		Codec<A> codec = this;
		return new MapCodec<>() {
			@Override
			public <T> DataResult<Optional<A>> decode(DynamicOps<T> ops, Map<String, T> input) {
				T value = input.get(name);
				if (value == null) return DataResult.success(Optional.empty());
				return codec.parse(ops, value).map(Optional::of).mapError(m -> name + ": " + m);
			}

			@Override
			public <T> DataResult<Map<String, T>> encode(Optional<A> value, DynamicOps<T> ops, Map<String, T> prefix) {
				if (value == null || value.isEmpty()) return DataResult.success(prefix);
				return codec.encodeStart(ops, value.get()).map(t -> {
					prefix.put(name, t);
					return prefix;
				}).mapError(m -> name + ": " + m);
			}
		};
	}

	/** A missing field decodes as {@code defaultValue}; a value equal to it is not written. */
	default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
		return optionalFieldOf(name).xmap(o -> o.orElse(defaultValue),
				a -> Objects.equals(a, defaultValue) ? Optional.empty() : Optional.of(a));
	}

	private static <A> Codec<A> primitive(String name, Encode<A> encode, Decode<A> decode) {
		return new Codec<>() {
			@Override
			public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A value) {
				// A null value gives an error result here, whereas DataFixerUpper's primitive
				// codecs hand it to the ops unchecked.
				if (value == null) return DataResult.error(() -> "Cannot encode null " + name);
				return DataResult.success(encode.apply(ops, value));
			}

			@Override
			public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
				return decode.apply(ops, input);
			}

			@Override
			public String toString() {
				return name;
			}
		};
	}

	private static <A extends Number> Codec<A> numeric(String name, Encode<A> encode, Function<Number, A> convert) {
		return primitive(name, encode, new Decode<>() {
			@Override
			public <T> DataResult<A> apply(DynamicOps<T> ops, T input) {
				return ops.getNumberValue(input).map(convert);
			}
		});
	}

	/** Writes a primitive through the ops. */
	interface Encode<A> {
		<T> T apply(DynamicOps<T> ops, A value);
	}

	/** Reads a primitive through the ops. */
	interface Decode<A> {
		<T> DataResult<A> apply(DynamicOps<T> ops, T input);
	}
}
