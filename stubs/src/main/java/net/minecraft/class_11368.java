// Stand-in for Minecraft's NBT read view (block entity load storage; host class; the mod runs against it here).
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Reads named values from an NBT compound; codec values are decoded through the NBT ops. */
public class class_11368 {
	private static final Logger LOGGER = LoggerFactory.getLogger("ReadView");

	private final class_2487 source;

	protected class_11368(class_2487 source) {
		this.source = source;
	}

	/** Stand-in-only: a read view over {@code source}. */
	public static class_11368 of(class_2487 source) {
		return new class_11368(source);
	}

	/** Decodes the value under {@code key}; empty when missing, or when it does not decode (logged). */
	public <T> Optional<T> method_71426(String key, Codec<T> codec) {
		class_2520 nbt = source.method_10580(key);
		if (nbt == null) return Optional.empty();
		DataResult<T> result = codec.parse(class_2509.field_11560, nbt);
		result.error().ifPresent(e -> LOGGER.error("Failed to read {}: {}", key, e.message()));
		return result.result();
	}

	public long method_71425(String key, long fallback) {
		return source.method_68080(key, fallback);
	}
}
