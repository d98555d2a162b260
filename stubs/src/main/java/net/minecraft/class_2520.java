// Stand-in for Minecraft's NbtElement (host class; the mod runs against it here).
package net.minecraft;

import java.util.Arrays;
import java.util.Objects;

/** One NBT value. Type ids follow the binary format (1 byte .. 12 long array). */
public interface class_2520 {
	byte END = 0, BYTE = 1, SHORT = 2, INT = 3, LONG = 4, FLOAT = 5, DOUBLE = 6, BYTE_ARRAY = 7,
			STRING = 8, LIST = 9, COMPOUND = 10, INT_ARRAY = 11, LONG_ARRAY = 12;

	/** A deep copy. */
	class_2520 method_10707();
}

/** The end tag; also the empty value of the NBT ops. */
final class NbtEndTag implements class_2520 {
	static final NbtEndTag INSTANCE = new NbtEndTag();

	private NbtEndTag() {
	}

	@Override public class_2520 method_10707() { return this; }
	@Override public String toString() { return "END"; }
}

/** Byte, short, int, long, float and double tags. */
final class NbtNumberTag implements class_2520 {
	/**
	 * One class stands for all six number tag types, told apart by this id, whereas the game has a
	 * separate class for each, so a class check sees the same class for a byte and a double here.
	 */
	final byte type;
	final Number value;

	NbtNumberTag(byte type, Number value) {
		this.type = type;
		this.value = value;
	}

	@Override public class_2520 method_10707() { return this; }

	@Override
	public boolean equals(Object o) {
		return o instanceof NbtNumberTag n && n.type == type && n.value.equals(value);
	}

	@Override
	public int hashCode() {
		return Objects.hash(type, value);
	}

	@Override
	public String toString() {
		return switch (type) {
			case BYTE -> value + "b";
			case SHORT -> value + "s";
			case LONG -> value + "L";
			case FLOAT -> value + "f";
			case DOUBLE -> value + "d";
			default -> value.toString();
		};
	}
}

/** A string tag. */
final class NbtStringTag implements class_2520 {
	final String value;

	NbtStringTag(String value) {
		this.value = Objects.requireNonNull(value);
	}

	@Override public class_2520 method_10707() { return this; }
	@Override public boolean equals(Object o) { return o instanceof NbtStringTag s && s.value.equals(value); }
	@Override public int hashCode() { return value.hashCode(); }

	@Override
	public String toString() {
		return quote(value);
	}

	/**
	 * Always wraps the text in double quotes, whereas the game's string tag switches to single
	 * quotes when the first quote inside is a double one.
	 */
	static String quote(String s) {
		StringBuilder b = new StringBuilder("\"");
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\') b.append('\\');
			b.append(c);
		}
		return b.append('"').toString();
	}
}

/** Byte, int and long array tags; {@code array} is a byte[], int[] or long[]. */
final class NbtArrayTag implements class_2520 {
	/**
	 * One class covers all three array kinds, where the game has a separate class for each.
	 */
	final byte type;
	final Object array;

	NbtArrayTag(byte[] array) { this(BYTE_ARRAY, array); }
	NbtArrayTag(int[] array) { this(INT_ARRAY, array); }
	NbtArrayTag(long[] array) { this(LONG_ARRAY, array); }

	private NbtArrayTag(byte type, Object array) {
		this.type = type;
		this.array = array;
	}

	int length() {
		return switch (type) {
			case BYTE_ARRAY -> ((byte[]) array).length;
			case INT_ARRAY -> ((int[]) array).length;
			default -> ((long[]) array).length;
		};
	}

	Number get(int i) {
		return switch (type) {
			case BYTE_ARRAY -> ((byte[]) array)[i];
			case INT_ARRAY -> ((int[]) array)[i];
			default -> ((long[]) array)[i];
		};
	}

	/** The element tag type of this array. */
	byte elementType() {
		return type == BYTE_ARRAY ? BYTE : type == INT_ARRAY ? INT : LONG;
	}


	@Override
	public class_2520 method_10707() {
		return switch (type) {
			case BYTE_ARRAY -> new NbtArrayTag(((byte[]) array).clone());
			case INT_ARRAY -> new NbtArrayTag(((int[]) array).clone());
			default -> new NbtArrayTag(((long[]) array).clone());
		};
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof NbtArrayTag a && a.type == type && Objects.deepEquals(a.array, array);
	}

	@Override
	public int hashCode() {
		return switch (type) {
			case BYTE_ARRAY -> Arrays.hashCode((byte[]) array);
			case INT_ARRAY -> Arrays.hashCode((int[]) array);
			default -> Arrays.hashCode((long[]) array);
		};
	}

	@Override
	public String toString() {
		StringBuilder b = new StringBuilder("[").append(type == BYTE_ARRAY ? "B;" : type == INT_ARRAY ? "I;" : "L;");
		for (int i = 0; i < length(); i++) {
			if (i > 0) b.append(',');
			b.append(get(i));
			if (type == BYTE_ARRAY) b.append('b');
			else if (type == LONG_ARRAY) b.append('L');
		}
		return b.append(']').toString();
	}
}
