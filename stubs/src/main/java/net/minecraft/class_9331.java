// Stand-in for Minecraft's ComponentType (host class; the mod runs against it here).
package net.minecraft;

import com.mojang.serialization.Codec;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A kind of data a stack can carry, with the codec it is saved with ({@code null}: not saved). */
public final class class_9331<T> {
	private static final Map<String, class_9331<?>> BY_ID = new ConcurrentHashMap<>();

	private final class_2960 id;
	private final Codec<T> codec;

	class_9331(class_2960 id, Codec<T> codec) {
		this.id = id;
		this.codec = codec;
		if (BY_ID.putIfAbsent(id.toString(), this) != null) {
			throw new IllegalStateException("Duplicate component type " + id);
		}
	}

	static class_9331<?> byId(class_2960 id) {
		class_9334.init();
		return BY_ID.get(id.toString());
	}

	class_2960 id() {
		return id;
	}

	Codec<T> codec() {
		return codec;
	}

	@Override
	public String toString() {
		return id.toString();
	}
}
