// Stand-in for Minecraft's BlockEntity (host class; the mod runs against it here).
package net.minecraft;

/** Data the world keeps at one block position, saved to and loaded from NBT through write/read views. */
public abstract class class_2586 {
	private final class_2591<?> type;
	protected class_1937 field_11863;
	protected final class_2338 field_11867;
	class_2680 cachedState;
	boolean removed;

	public class_2586(class_2591<?> type, class_2338 pos, class_2680 state) {
		this.type = type;
		this.field_11867 = pos.method_10062();
		// Nothing checks that type supports the state's block; Minecraft's constructor throws when
		// it does not.
		this.cachedState = state;
	}

	public class_2591<?> method_11017() {
		return type;
	}

	public class_2338 method_11016() {
		return field_11867;
	}

	public class_2680 method_11010() {
		return cachedState;
	}

	public class_1937 method_10997() {
		return field_11863;
	}

	/** Stand-in only: places this block entity in {@code world} (the world does this when it keeps it). */
	public void setWorld(class_1937 world) {
		this.field_11863 = world;
	}

	/** Marks the data as changed so it is saved; nothing else here. */
	public void method_5431() {
	}

	/** Writes this block entity's data. */
	protected void method_11007(class_11372 view) {
	}

	/** Reads back what {@link #method_11007} wrote. */
	protected void method_11014(class_11368 view) {
	}

	/** Adjusts the data copied onto an item stack taken from this block (pick-block with data). */
	public void method_57569(class_11372 view) {
	}

	/** All of this block entity's data. */
	public final class_2487 method_38244(class_7225.class_7874 registries) {
		class_2487 nbt = new class_2487();
		method_11007(class_11372.of(nbt));
		return nbt;
	}

	/** This block entity's data without its data components (it holds none here, so as {@link #method_38244}). */
	public final class_2487 method_58692(class_7225.class_7874 registries) {
		class_2487 nbt = new class_2487();
		method_11007(class_11372.of(nbt));
		return nbt;
	}

	/** The data a client gets when the chunk is first sent; none unless a block entity says otherwise. */
	public class_2487 method_16887(class_7225.class_7874 registries) {
		return new class_2487();
	}

	/** The packet that syncs this block entity to clients; null for none. */
	public class_2596<class_2602> method_38235() {
		return null;
	}

	/** Stand-in only: reads saved data ({@link #method_38244}) back into this block entity through {@link #method_11014}. */
	public void load(class_2487 nbt, class_7225.class_7874 registries) {
		method_11014(class_11368.of(nbt));
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + "{" + type + " at " + field_11867 + "}";
	}
}
