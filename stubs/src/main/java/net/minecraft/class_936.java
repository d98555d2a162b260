// Stand-in for Minecraft's PufferfishEntityRenderer (host class; the mod runs against it here).
package net.minecraft;

/** The pufferfish renderer, with one model per inflation stage. */
public class class_936 extends class_922<class_1454, class_10058, class_583<class_10058>> {
	public final class_583<class_10058> field_4761;
	public final class_583<class_10058> field_4764;
	public final class_583<class_10058> field_4763;

	/** Stand-in-only constructor: models are named after the entity id and stage. */
	public class_936(String name, class_2960 texture) {
		this(name, texture, new class_583<>(name + "/small"));
	}

	private class_936(String name, class_2960 texture, class_583<class_10058> small) {
		// Always draws small; the game swaps models by puff state.
		super(name, small, texture);
		field_4761 = small;
		field_4764 = new class_583<>(name + "/medium");
		field_4763 = new class_583<>(name + "/large");
	}

	@Override
	public class_10058 method_55269() {
		return new class_10058();
	}

	@Override
	public void method_62354(class_1454 entity, class_10058 state, float tickProgress) {
		super.method_62354(entity, state, tickProgress);
		state.field_53551 = entity.method_6594();
	}
}
