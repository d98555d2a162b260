// Stand-in for Minecraft's LootPoolEntry (host class; the mod runs against it here).
package net.minecraft;

import java.util.List;

public abstract class class_79 {
	/** Stand-in only: adds what this entry yields to {@code out}. */
	public abstract void generate(List<class_1799> out, class_5819 random);

	public abstract static class class_80 {
		/** Stand-in only: builds the entry. */
		public abstract class_79 build();
	}
}
