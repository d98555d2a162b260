// Stand-in for Minecraft's EntityBucketItem (host class; the mod runs against it here).
package net.minecraft;

/** A water bucket holding a mob of one entity type. */
public class class_1785 extends class_1792 {
	private final class_1299<?> entityType;

	public class_1785(class_1299<?> entityType, class_1792.class_1793 settings) {
		super(settings);
		this.entityType = entityType;
	}

	/** Stand-in only: the type of the mob in the bucket. */
	public class_1299<?> getEntityType() {
		return entityType;
	}
}
