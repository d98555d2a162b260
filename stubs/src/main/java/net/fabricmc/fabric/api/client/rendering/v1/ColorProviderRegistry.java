// Stand-in for Fabric API's ColorProviderRegistry (host API; the mod runs against it here).
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1920;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

import org.jspecify.annotations.Nullable;

public final class ColorProviderRegistry<T, P> {
	public static final ColorProviderRegistry<class_2248, BlockColorProvider> BLOCK = new ColorProviderRegistry<>();

	private final Map<T, P> providers = new HashMap<>();

	private ColorProviderRegistry() {}

	@SafeVarargs
	public final void register(P provider, T... objects) {
		for (T object : objects) {
			providers.put(object, provider);
		}
	}

	/** Stand-in-only: the provider registered for {@code object}, or null. */
	public @Nullable P get(T object) {
		return providers.get(object);
	}

	/** The game's block tint callback (state, world or null, position or null, tint index) -> ARGB. */
	@FunctionalInterface
	public interface BlockColorProvider {
		int getColor(class_2680 state, @Nullable class_1920 world, @Nullable class_2338 pos, int tintIndex);
	}
}
