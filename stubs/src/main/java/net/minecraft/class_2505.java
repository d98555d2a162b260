// Stand-in for Minecraft's NbtSizeTracker (host class; the mod runs against it here).
package net.minecraft;

import java.io.IOException;

/** Counts bytes and nesting depth while NBT is read, and stops reads that go over the limits. */
public class class_2505 {
	private final long maxBytes;
	private final int maxDepth;
	private long bytes;
	private int depth;

	public class_2505(long maxBytes, int maxDepth) {
		this.maxBytes = maxBytes;
		this.maxDepth = maxDepth;
	}

	public static class_2505 method_53898() {
		return new class_2505(Long.MAX_VALUE, 512);
	}

	void add(long count) throws IOException {
		bytes += count;
		// The game throws the unchecked NbtSizeValidationException here instead.
		if (bytes > maxBytes) throw new IOException("NBT is too big: " + bytes + " bytes, limit " + maxBytes);
	}

	void push() throws IOException {
		if (++depth > maxDepth) throw new IOException("NBT is nested too deep: more than " + maxDepth + " levels");
	}

	void pop() {
		depth--;
	}
}
