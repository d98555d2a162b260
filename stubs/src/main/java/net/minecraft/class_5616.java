// Stand-in for Minecraft's BlockEntityRendererFactories (host class; the mod runs against it here).
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import org.jspecify.annotations.Nullable;

public final class class_5616 {
	private static final Map<class_2591<?>, class_5614<?, ?>> FACTORIES = new HashMap<>();

	private class_5616() {}

	public static <T extends class_2586, S extends class_11954> void method_32144(class_2591<? extends T> type,
			class_5614<T, S> factory) {
		FACTORIES.put(type, factory);
	}

	/** Stand-in-only: creates the renderer registered for {@code type}, or null if none is. */
	public static @Nullable class_827<?, ?> create(class_2591<?> type, class_5614.class_5615 context) {
		class_5614<?, ?> factory = FACTORIES.get(type);
		return factory == null ? null : factory.create(context);
	}
}
