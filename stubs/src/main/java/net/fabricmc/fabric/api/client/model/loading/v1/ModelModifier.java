// Stand-in for Fabric API's ModelModifier (host API; the mod runs against it here).
package net.fabricmc.fabric.api.client.model.loading.v1;

import net.minecraft.class_1087;
import net.minecraft.class_2680;
import net.minecraft.class_2960;

public final class ModelModifier {
	/** Phase for modifiers that wrap models; it runs after the other phases. */
	public static final class_2960 WRAP_LAST_PHASE = class_2960.method_60655("fabric", "wrap_last");

	private ModelModifier() {}

	@FunctionalInterface
	public interface AfterBakeBlock {
		class_1087 modifyModelAfterBake(class_1087 model, Context context);

		@FunctionalInterface
		interface Context {
			class_2680 state();
		}
	}
}
