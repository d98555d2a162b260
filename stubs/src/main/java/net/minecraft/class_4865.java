// Stand-in for Minecraft's AbstractPlantStemBlock (host class; the mod runs against it here).
package net.minecraft;

import java.util.function.Supplier;

/** The top part of a plant column (kelp). */
public class class_4865 extends class_4863 {
	private final Supplier<class_2248> plant;

	/** Stand-in only: a stem whose lower parts are the block {@code plant} supplies. */
	public class_4865(class_4970.class_2251 settings, Supplier<class_2248> plant) {
		super(settings);
		this.plant = plant;
	}

	@Override
	public class_4865 method_24945() {
		return this;
	}

	@Override
	public class_2248 method_24946() {
		return plant.get();
	}
}
