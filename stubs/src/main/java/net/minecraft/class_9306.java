// Stand-in for Minecraft's TradedItem (host class; the mod runs against it here).
package net.minecraft;

/** What a villager asks for: a count of one item. */
public final class class_9306 {
	private final class_1792 item;
	private final int count;

	public class_9306(class_1935 item, int count) {
		this.item = item.method_8389();
		this.count = count;
	}

	@Override
	public String toString() {
		return count + " " + item;
	}
}
