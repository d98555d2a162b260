// Stand-in for Minecraft's ItemEntry (host class; the mod runs against it here).
package net.minecraft;

import java.util.List;

public final class class_77 extends class_85 {
	private final class_1935 item;

	private class_77(class_1935 item) {
		this.item = item;
	}

	public static class_85.class_86 method_411(class_1935 item) {
		return new class_85.class_86() {
			@Override
			public class_79 build() {
				return new class_77(item);
			}
		};
	}

	@Override
	public void generate(List<class_1799> out, class_5819 random) {
		out.add(new class_1799(item));
	}
}
