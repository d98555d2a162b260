// Stand-in for DataFixerUpper's DataResult (host library; the mod runs against it here).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

/** Either a value or an error message (with an optional partial value). */
public final class DataResult<R> {
	private final R value;
	private final String message;
	private final R partial;

	private DataResult(R value, String message, R partial) {
		this.value = value;
		this.message = message;
		this.partial = partial;
	}

	public static <R> DataResult<R> success(R value) {
		return new DataResult<>(value, null, null);
	}

	public static <R> DataResult<R> error(Supplier<String> message) {
		return new DataResult<>(null, message.get(), null);
	}

	public static <R> DataResult<R> error(Supplier<String> message, R partial) {
		return new DataResult<>(null, message.get(), partial);
	}

	public boolean isSuccess() {
		return message == null;
	}

	public boolean isError() {
		return message != null;
	}

	public Optional<R> result() {
		return isSuccess() ? Optional.ofNullable(value) : Optional.empty();
	}

	public Optional<Error<R>> error() {
		return isError() ? Optional.of(new Error<>(message, Optional.ofNullable(partial))) : Optional.empty();
	}

	public R getOrThrow() {
		if (isError()) throw new IllegalStateException(message);
		return value;
	}

	public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
		if (isSuccess()) return success(f.apply(value));
		return new DataResult<>(null, message, partial == null ? null : f.apply(partial));
	}

	@SuppressWarnings("unchecked")
	public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<? extends T>> f) {
		if (isSuccess()) return (DataResult<T>) f.apply(value);
		return new DataResult<>(null, message, null);
	}

	public DataResult<R> mapError(Function<String, String> f) {
		return isSuccess() ? this : new DataResult<>(null, f.apply(message), partial);
	}

	@Override
	public String toString() {
		return isSuccess() ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + message + "']";
	}

	/** The failure side of a result. */
	public record Error<R>(String message, Optional<R> partialValue) {
	}
}
