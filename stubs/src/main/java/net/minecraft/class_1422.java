// Stand-in for Minecraft's FishEntity (host class; the mod runs against it here).
package net.minecraft;

/** A fish; remembers whether it came out of a bucket. */
public class class_1422 extends class_1309 {
	private boolean fromBucket;

	public class_1422(class_1299<? extends class_1422> type, class_1937 world) {
		super(type, world);
	}

	public void method_6454(boolean fromBucket) {
		this.fromBucket = fromBucket;
	}

	@Override
	public String toString() {
		return fromBucket ? super.toString() + " (from bucket)" : super.toString();
	}

	@Override
	void readData(class_2487 nbt) {
		super.readData(nbt);
		if (nbt.method_68083("FromBucket", 0) != 0) fromBucket = true;
	}
}
