// Stand-in for Minecraft's LootNumberProvider (host class; the mod runs against it here).
package net.minecraft;

public interface class_5658 {
	/** Stand-in only: the number drawn for one use (e.g. how many rolls a pool makes). */
	int roll(class_5819 random);
}
