// Stand-in for Minecraft's NBT write view (block entity save storage; host class; the mod runs against it here).
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Writes named values into an NBT compound; codec values are encoded through the NBT ops. */
public class class_11372 {
	private static final Logger LOGGER = LoggerFactory.getLogger("WriteView");

	private final class_2487 target;

	protected class_11372(class_2487 target) {
		this.target = target;
	}

	/** Stand-in-only: a write view that stores into {@code target}. */
	public static class_11372 of(class_2487 target) {
		return new class_11372(target);
	}

	/** Encodes {@code value} with {@code codec} under {@code key}; a failed encode is logged and nothing is written. */
	public <T> void method_71468(String key, Codec<T> codec, T value) {
		DataResult<class_2520> result = codec.encodeStart(class_2509.field_11560, value);
		result.error().ifPresent(e -> LOGGER.error("Failed to write {}: {}", key, e.message()));
		result.result().ifPresent(nbt -> target.method_10566(key, nbt));
	}

	public void method_71466(String key, long value) {
		target.method_10544(key, value);
	}
}
