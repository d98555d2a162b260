// Stand-in for Minecraft's EntityRenderer (host class; the mod runs against it here).
package net.minecraft;

/** Renders one kind of entity: fills a render state from the entity and submits it. */
public abstract class class_897<T extends class_1297, S extends class_10017> {
	/** Stand-in-only: the entity type id this renderer is for; used as the submit label. */
	protected final String name;

	/** Stand-in-only constructor. */
	protected class_897(String name) {
		this.name = name;
	}

	public abstract S method_55269();

	/** Copies what the state carries from the entity: its age plus the partial tick. */
	public void method_62354(T entity, S state, float tickProgress) {
		// The game's renderer also fills position, type and more; this stub sets only age.
		state.field_53328 = entity.field_6012 + tickProgress;
	}

	/** Records one entity submit. */
	public void method_3936(S state, class_4587 matrices, class_11659 queue, class_12075 cameraState) {
		queue.record("entity", null, name, 0, java.util.List.of());
	}

	@Override
	public String toString() {
		return name;
	}
}
