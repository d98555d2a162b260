// Stand-in for Minecraft's AbstractPlantBlock (host class; the mod runs against it here).
package net.minecraft;

import java.util.function.Supplier;

/** A lower part of a plant column (kelp plant). */
public class class_4864 extends class_4863 {
	private final Supplier<class_4865> stem;

	/** Stand-in only: a plant part whose top is the block {@code stem} supplies. */
	public class_4864(class_4970.class_2251 settings, Supplier<class_4865> stem) {
		super(settings);
		this.stem = stem;
	}

	@Override
	public class_4865 method_24945() {
		return stem.get();
	}

	@Override
	public class_2248 method_24946() {
		return this;
	}
}
