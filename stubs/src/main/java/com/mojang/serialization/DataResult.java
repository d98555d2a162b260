// Stand-in for DataFixerUpper's DataResult (host library; the mod runs against it here).
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

/** Either a value or an error message. */
public final class DataResult<R> {
	private final R value;
	private final String message;

	private DataResult(R value, String message) {
		this.value = value;
		this.message = message;
	}

	public static <R> DataResult<R> success(R value) {
		return new DataResult<>(value, null);
	}

	public static <R> DataResult<R> error(Supplier<String> message) {
		// The supplier is called at once and only its string is kept, while DataFixerUpper's error
		// result stores the supplier and calls it only when the message is read.
		return new DataResult<>(null, message.get());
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
		return isError() ? Optional.of(new Error<>(message)) : Optional.empty();
	}

	public R getOrThrow() {
		if (isError()) throw new IllegalStateException(message);
		return value;
	}

	public <T> DataResult<T> map(Function<? super R, ? extends T> f) {
		if (isSuccess()) return success(f.apply(value));
		return new DataResult<>(null, message);
	}

	@SuppressWarnings("unchecked")
	public <T> DataResult<T> flatMap(Function<? super R, ? extends DataResult<? extends T>> f) {
		if (isSuccess()) return (DataResult<T>) f.apply(value);
		return new DataResult<>(null, message);
	}

	public DataResult<R> mapError(Function<String, String> f) {
		return isSuccess() ? this : new DataResult<>(null, f.apply(message));
	}

	@Override
	public String toString() {
		return isSuccess() ? "DataResult.Success[" + value + "]" : "DataResult.Error['" + message + "']";
	}

	/** The failure side of a result. */
	public record Error<R>(String message) {
	}
}
