// Stand-in for Minecraft's Enchantment (host class; the mod runs against it here).
package net.minecraft;

/** An enchantment; it is known by its key in the world's enchantment registry. */
public final class class_1887 {
}
