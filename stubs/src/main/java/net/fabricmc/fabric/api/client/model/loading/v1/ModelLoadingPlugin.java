// Stand-in for Fabric API's ModelLoadingPlugin (host API; the mod runs against it here).
package net.fabricmc.fabric.api.client.model.loading.v1;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_1087;
import net.minecraft.class_2680;

@FunctionalInterface
public interface ModelLoadingPlugin {
	void initialize(Context pluginContext);

	/** The stand-in initializes the plugin right away; its modifiers apply to every block model baked later. */
	static void register(ModelLoadingPlugin plugin) {
		plugin.initialize(Baking.CONTEXT);
	}

	/**
	 * Stand-in-only: what the host's model bake does with a freshly baked block model: runs every
	 * registered after-bake modifier over it and returns the result.
	 */
	static class_1087 modifyBlockModelAfterBake(class_1087 model, class_2680 state) {
		return Baking.AFTER_BAKE_BLOCK.invoker().modifyModelAfterBake(model, () -> state);
	}

	@FunctionalInterface
	interface Context {
		Event<ModelModifier.AfterBakeBlock> modifyBlockModelAfterBake();
	}

	/** Stand-in-only holder of the host's after-bake event. */
	final class Baking {
		private static final Event<ModelModifier.AfterBakeBlock> AFTER_BAKE_BLOCK = EventFactory.createArrayBacked(
			ModelModifier.AfterBakeBlock.class,
			listeners -> (model, context) -> {
				class_1087 current = model;
				for (ModelModifier.AfterBakeBlock listener : listeners) {
					current = listener.modifyModelAfterBake(current, context);
				}
				return current;
			});
		private static final Context CONTEXT = () -> AFTER_BAKE_BLOCK;

		private Baking() {}
	}
}
