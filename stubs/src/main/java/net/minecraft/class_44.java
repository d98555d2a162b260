// Stand-in for Minecraft's ConstantLootNumberProvider (host class; the mod runs against it here).
package net.minecraft;

public final class class_44 implements class_5658 {
	private final float value;

	private class_44(float value) {
		this.value = value;
	}

	public static class_44 method_32448(float value) {
		return new class_44(value);
	}

	@Override
	public int roll(class_5819 random) {
		return Math.round(value);
	}
}
