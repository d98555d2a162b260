// Stand-in for Minecraft's TropicalFishEntityRenderer (host class; the mod runs against it here).
package net.minecraft;

/** The tropical fish renderer, with a small and a large body shape. */
public class class_959 extends class_922<class_1474, class_10076, class_583<class_10017>> {
	public final class_583<class_10017> field_4800;
	public final class_583<class_10017> field_4799;

	/** Stand-in-only constructor: models are named after the entity id and shape. */
	public class_959(String name, class_2960 texture) {
		this(name, texture, new class_583<>(name + "/small"));
	}

	private class_959(String name, class_2960 texture, class_583<class_10017> small) {
		// Always draws small; the game picks by body shape.
		super(name, small, texture);
		field_4800 = small;
		field_4799 = new class_583<>(name + "/large");
	}

	@Override
	public class_10076 method_55269() {
		return new class_10076();
	}

	@Override
	public void method_62354(class_1474 entity, class_10076 state, float tickProgress) {
		super.method_62354(entity, state, tickProgress);
		state.field_53598 = entity.getVariety();
	}
}
