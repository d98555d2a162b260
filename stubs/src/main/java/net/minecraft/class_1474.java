// Stand-in for Minecraft's TropicalFishEntity (host class; the mod runs against it here).
package net.minecraft;

/**
 * A tropical fish; its packed variant int (from {@code "BucketVariantTag"} or {@code "Variant"}) holds the size in
 * the low byte and the pattern in the next.
 */
public class class_1474 extends class_1425 {
	private int variant;

	public class_1474(class_1299<? extends class_1474> type, class_1937 world) {
		super(type, world);
	}

	/** Stand-in only: the pattern the packed variant selects. */
	public class_1475 getVariety() {
		return class_1475.of(variant & 0xFF, (variant >> 8) & 0xFF);
	}

	@Override
	void readData(class_2487 nbt) {
		super.readData(nbt);
		variant = nbt.method_68083("Variant", variant);
		variant = nbt.method_68083("BucketVariantTag", variant);
	}

	/** Body size of a tropical fish (the small constant is stand-in only). */
	public enum class_7991 {
		SMALL,
		field_41575
	}

	/** A tropical fish pattern; each belongs to one size. */
	public enum class_1475 {
		KOB(class_7991.SMALL),
		SUNSTREAK(class_7991.SMALL),
		SNOOPER(class_7991.SMALL),
		DASHER(class_7991.SMALL),
		BRINELY(class_7991.SMALL),
		SPOTTY(class_7991.SMALL),
		FLOPPER(class_7991.field_41575),
		STRIPEY(class_7991.field_41575),
		GLITTER(class_7991.field_41575),
		BLOCKFISH(class_7991.field_41575),
		BETTY(class_7991.field_41575),
		CLAYFISH(class_7991.field_41575);

		private final class_7991 size;

		class_1475(class_7991 size) {
			this.size = size;
		}

		public class_7991 method_47867() {
			return size;
		}

		static class_1475 of(int size, int pattern) {
			int index = (size == 1 ? 6 : 0) + Math.floorMod(pattern, 6);
			return values()[index];
		}
	}
}
