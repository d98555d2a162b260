// Stand-in for DataFixerUpper's DelegatingOps (host library; the mod runs against it here).
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/** Ops that forward everything to another ops; subclasses add context (e.g. registry ops). */
public abstract class DelegatingOps<T> implements DynamicOps<T> {
	protected final DynamicOps<T> delegate;

	protected DelegatingOps(DynamicOps<T> delegate) {
		this.delegate = delegate;
	}

	@Override public T empty() { return delegate.empty(); }
	@Override public T createByte(byte value) { return delegate.createByte(value); }
	@Override public T createShort(short value) { return delegate.createShort(value); }
	@Override public T createInt(int value) { return delegate.createInt(value); }
	@Override public T createLong(long value) { return delegate.createLong(value); }
	@Override public T createFloat(float value) { return delegate.createFloat(value); }
	@Override public T createDouble(double value) { return delegate.createDouble(value); }
	@Override public T createBoolean(boolean value) { return delegate.createBoolean(value); }
	@Override public T createString(String value) { return delegate.createString(value); }
	@Override public T createList(Stream<T> values) { return delegate.createList(values); }
	@Override public T createIntList(IntStream values) { return delegate.createIntList(values); }
	/**
	 * Maps are built from and read back as string-keyed Java maps in this stub, while
	 * DataFixerUpper's ops build maps from keys of type T and read them as a MapLike.
	 */
	@Override public T createMap(Map<String, T> entries) { return delegate.createMap(entries); }
	@Override public DataResult<Number> getNumberValue(T input) { return delegate.getNumberValue(input); }
	@Override public DataResult<Boolean> getBooleanValue(T input) { return delegate.getBooleanValue(input); }
	@Override public DataResult<String> getStringValue(T input) { return delegate.getStringValue(input); }
	@Override public DataResult<Stream<T>> getStream(T input) { return delegate.getStream(input); }
	@Override public DataResult<IntStream> getIntStream(T input) { return delegate.getIntStream(input); }
	@Override public DataResult<Map<String, T>> getMap(T input) { return delegate.getMap(input); }
	@Override public <U> U convertTo(DynamicOps<U> outOps, T input) { return delegate.convertTo(outOps, input); }
}
