// Stand-in for Minecraft's NbtOps (host class; the mod runs against it here).
package net.minecraft;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/** Codec ops over NBT values. */
public class class_2509 implements DynamicOps<class_2520> {
	public static final class_2509 field_11560 = new class_2509();

	protected class_2509() {
	}

	@Override public class_2520 empty() { return NbtEndTag.INSTANCE; }
	@Override public class_2520 createByte(byte value) { return new NbtNumberTag(class_2520.BYTE, value); }
	@Override public class_2520 createShort(short value) { return new NbtNumberTag(class_2520.SHORT, value); }
	@Override public class_2520 createInt(int value) { return new NbtNumberTag(class_2520.INT, value); }
	@Override public class_2520 createLong(long value) { return new NbtNumberTag(class_2520.LONG, value); }
	@Override public class_2520 createFloat(float value) { return new NbtNumberTag(class_2520.FLOAT, value); }
	@Override public class_2520 createDouble(double value) { return new NbtNumberTag(class_2520.DOUBLE, value); }
	@Override public class_2520 createString(String value) { return new NbtStringTag(value); }

	@Override
	public class_2520 createList(Stream<class_2520> values) {
		class_2499 list = new class_2499();
		values.forEach(list::add);
		return list;
	}

	@Override
	public class_2520 createIntList(IntStream values) {
		return new NbtArrayTag(values.toArray());
	}

	@Override
	public class_2520 createMap(Map<String, class_2520> entries) {
		class_2487 compound = new class_2487();
		entries.forEach(compound::method_10566);
		return compound;
	}

	@Override
	public DataResult<Number> getNumberValue(class_2520 input) {
		if (input instanceof NbtNumberTag n) return DataResult.success(n.value);
		return DataResult.error(() -> "Not a number: " + input);
	}

	@Override
	public DataResult<String> getStringValue(class_2520 input) {
		if (input instanceof NbtStringTag s) return DataResult.success(s.value);
		return DataResult.error(() -> "Not a string: " + input);
	}

	@Override
	public DataResult<Stream<class_2520>> getStream(class_2520 input) {
		if (input instanceof class_2499 list) return DataResult.success(new ArrayList<>(list).stream());
		if (input instanceof NbtArrayTag array) {
			List<class_2520> out = new ArrayList<>();
			for (int i = 0; i < array.length(); i++) out.add(new NbtNumberTag(array.elementType(), array.get(i)));
			return DataResult.success(out.stream());
		}
		return DataResult.error(() -> "Not a list: " + input);
	}

	@Override
	public DataResult<IntStream> getIntStream(class_2520 input) {
		if (input instanceof NbtArrayTag array && array.type == class_2520.INT_ARRAY) {
			return DataResult.success(IntStream.of(((int[]) array.array).clone()));
		}
		return DynamicOps.super.getIntStream(input);
	}

	@Override
	public DataResult<Map<String, class_2520>> getMap(class_2520 input) {
		if (input instanceof class_2487 compound) return DataResult.success(new LinkedHashMap<>(compound.entries()));
		return DataResult.error(() -> "Not a map: " + input);
	}

	@Override
	public <U> U convertTo(DynamicOps<U> outOps, class_2520 input) {
		if (outOps == this) {
			@SuppressWarnings("unchecked") U same = (U) input;
			return same;
		}
		if (input instanceof NbtNumberTag n) {
			return switch (n.type) {
				case class_2520.BYTE -> outOps.createByte(n.value.byteValue());
				case class_2520.SHORT -> outOps.createShort(n.value.shortValue());
				case class_2520.INT -> outOps.createInt(n.value.intValue());
				case class_2520.LONG -> outOps.createLong(n.value.longValue());
				case class_2520.FLOAT -> outOps.createFloat(n.value.floatValue());
				default -> outOps.createDouble(n.value.doubleValue());
			};
		}
		if (input instanceof NbtStringTag s) return outOps.createString(s.value);
		if (input instanceof NbtArrayTag a && a.type == class_2520.INT_ARRAY) return outOps.createIntList(IntStream.of((int[]) a.array));
		if (input instanceof class_2487 compound) {
			Map<String, U> map = new LinkedHashMap<>();
			compound.entries().forEach((k, v) -> map.put(k, convertTo(outOps, v)));
			return outOps.createMap(map);
		}
		// Here byte and long arrays become a plain list of numbers, each keeping its byte or long
		// type; a long array holding 5 becomes createList of one createLong(5). Minecraft's NbtOps
		// instead passes them to createByteList and createLongList.
		if (input instanceof class_2499 || input instanceof NbtArrayTag) {
			return outOps.createList(getStream(input).getOrThrow().map(e -> convertTo(outOps, e)));
		}
		return outOps.empty();
	}

	@Override
	public String toString() {
		return "NBT";
	}
}
