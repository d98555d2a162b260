// Stand-in for Minecraft's NbtComponent (host class; the mod runs against it here).
package net.minecraft;

/** An item's custom-data component: an NBT compound that is copied on the way in and out. */
public final class class_9279 {
	private final class_2487 nbt;

	private class_9279(class_2487 nbt) {
		this.nbt = nbt;
	}

	public static class_9279 method_57456(class_2487 nbt) {
		return new class_9279(nbt.method_10553());
	}

	public class_2487 method_57461() {
		return nbt.method_10553();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof class_9279 c && c.nbt.equals(nbt);
	}

	@Override
	public int hashCode() {
		return nbt.hashCode();
	}

	@Override
	public String toString() {
		return nbt.toString();
	}
}
