// Stand-in for Minecraft's EntityBucketItem (host class; the mod runs against it here).
package net.minecraft;

/** A water bucket holding a mob of one entity type; the stand-in keeps only the item settings. */
public class class_1785 extends class_1792 {
	public class_1785(class_1299<?> entityType, class_1792.class_1793 settings) {
		super(settings);
	}
}
