// Stand-in for Minecraft's NbtIo (host class; the mod runs against it here).
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

/** Reads and writes gzip-compressed binary NBT (a named root compound). */
public final class class_2507 {
	private class_2507() {
	}

	/**
	 * This stub only reads NBT, while Minecraft's NbtIo also writes it.
	 */
	public static class_2487 method_10629(InputStream stream, class_2505 tracker) throws IOException {
		DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(stream)));
		byte type = in.readByte();
		if (type != class_2520.COMPOUND) throw new IOException("Root tag must be a named compound tag, got type " + type);
		in.readUTF();
		return (class_2487) read(in, type, tracker);
	}

	private static class_2520 read(DataInput in, byte type, class_2505 tracker) throws IOException {
		switch (type) {
			case class_2520.END: return NbtEndTag.INSTANCE;
			// The tracker is charged only the raw encoded size of each value here, such as 4 bytes
			// for an int and 2 plus the length for a string. Minecraft charges larger estimated
			// in-memory sizes per element, so the same byte limit admits more data in this stub.
			case class_2520.BYTE: tracker.add(1); return new NbtNumberTag(type, in.readByte());
			case class_2520.SHORT: tracker.add(2); return new NbtNumberTag(type, in.readShort());
			case class_2520.INT: tracker.add(4); return new NbtNumberTag(type, in.readInt());
			case class_2520.LONG: tracker.add(8); return new NbtNumberTag(type, in.readLong());
			case class_2520.FLOAT: tracker.add(4); return new NbtNumberTag(type, in.readFloat());
			case class_2520.DOUBLE: tracker.add(8); return new NbtNumberTag(type, in.readDouble());
			case class_2520.STRING: {
				String s = in.readUTF();
				tracker.add(2L + s.length());
				return new NbtStringTag(s);
			}
			case class_2520.BYTE_ARRAY: {
				int n = length(in, tracker, 1);
				byte[] a = new byte[n];
				in.readFully(a);
				return new NbtArrayTag(a);
			}
			case class_2520.INT_ARRAY: {
				int n = length(in, tracker, 4);
				int[] a = new int[n];
				for (int i = 0; i < n; i++) a[i] = in.readInt();
				return new NbtArrayTag(a);
			}
			case class_2520.LONG_ARRAY: {
				int n = length(in, tracker, 8);
				long[] a = new long[n];
				for (int i = 0; i < n; i++) a[i] = in.readLong();
				return new NbtArrayTag(a);
			}
			case class_2520.LIST: {
				tracker.push();
				byte elementType = in.readByte();
				int n = length(in, tracker, 0);
				if (elementType == class_2520.END && n > 0) throw new IOException("Missing type on a non-empty list");
				class_2499 list = new class_2499();
				for (int i = 0; i < n; i++) list.add(unwrap(read(in, elementType, tracker)));
				tracker.pop();
				return list;
			}
			case class_2520.COMPOUND: {
				tracker.push();
				class_2487 compound = new class_2487();
				byte t;
				while ((t = in.readByte()) != class_2520.END) {
					String key = in.readUTF();
					tracker.add(2L + key.length());
					compound.method_10566(key, read(in, t, tracker));
				}
				tracker.pop();
				return compound;
			}
			default:
				throw new IOException("Unknown NBT tag type " + type);
		}
	}

	private static int length(DataInput in, class_2505 tracker, int elementBytes) throws IOException {
		int n = in.readInt();
		if (n < 0) throw new IOException("Negative length " + n);
		tracker.add(4L + (long) n * elementBytes);
		return n;
	}

	/** A mixed list stores its non-compound elements as a compound with the single key "". */
	private static class_2520 unwrap(class_2520 element) {
		if (element instanceof class_2487 c && c.entries().size() == 1 && c.method_10545("")) return c.method_10580("");
		return element;
	}
}
