// Stand-in for Minecraft's CommandRegistryAccess (host class; the mod runs against it here).
package net.minecraft;

/** Handed to command registration; the mod's commands look nothing up through it. */
public final class class_7157 {
}
