// Stand-in for Minecraft's PufferfishEntity (host class; the mod runs against it here).
package net.minecraft;

/** A pufferfish: puff state 0 (deflated) to 2 (fully puffed). */
public class class_1454 extends class_1422 {
	private int puffState;

	public class_1454(class_1299<? extends class_1454> type, class_1937 world) {
		super(type, world);
	}

	public void method_6596(int puffState) {
		this.puffState = puffState;
	}

	/** The current puff state. */
	public int method_6594() {
		return puffState;
	}

	@Override
	void readData(class_2487 nbt) {
		super.readData(nbt);
		puffState = nbt.method_68083("PuffState", puffState);
	}
}
