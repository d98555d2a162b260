// Stand-in for Minecraft's AbstractPlantPartBlock (host class; the mod runs against it here).
package net.minecraft;

/** One part of a growing plant column (kelp): the top part is the stem block, the rest the plant block. */
public abstract class class_4863 extends class_2248 {
	protected class_4863(class_4970.class_2251 settings) {
		super(settings);
	}

	/** The block of the column's top part. */
	public abstract class_4865 method_24945();

	/** The block of the column's lower parts. */
	public abstract class_2248 method_24946();
}
