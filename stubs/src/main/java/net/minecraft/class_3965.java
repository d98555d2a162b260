// Stand-in for Minecraft's BlockHitResult (host class; the mod runs against it here).
package net.minecraft;

/** Where something hit a block: the exact point, the face and the block. */
public class class_3965 {
	private final class_243 pos;
	private final class_2350 side;
	private final class_2338 blockPos;

	public class_3965(class_243 pos, class_2350 side, class_2338 blockPos) {
		this.pos = pos;
		this.side = side;
		this.blockPos = blockPos;
	}

	public class_2338 method_17777() {
		return blockPos;
	}

	public class_243 method_17784() {
		return pos;
	}
}
