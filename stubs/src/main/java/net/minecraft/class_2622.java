// Stand-in for Minecraft's BlockEntityUpdateS2CPacket (host class; the mod runs against it here).
package net.minecraft;

/** Carries one block entity's data from the server to clients. */
public final class class_2622 implements class_2596<class_2602> {
	private final class_2487 nbt;

	private class_2622(class_2487 nbt) {
		this.nbt = nbt;
	}

	/** Captures the initial-chunk data ({@code method_16887}) of {@code blockEntity}. */
	public static class_2622 method_38585(class_2586 blockEntity) {
		class_1937 world = blockEntity.method_10997();
		// Without a world this uses empty registries; Minecraft fails instead.
		class_7225.class_7874 registries = world != null ? world.method_30349() : new class_5455();
		return new class_2622(blockEntity.method_16887(registries));
	}

	/** Stand-in only: the data sent. */
	public class_2487 getNbt() {
		return nbt;
	}
}
