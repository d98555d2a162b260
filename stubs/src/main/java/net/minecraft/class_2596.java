// Stand-in for Minecraft's Packet (host class; the mod runs against it here).
package net.minecraft;

/** A network packet handled by a listener of type {@code T}. */
public interface class_2596<T> {
}
