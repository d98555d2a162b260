// Stand-in for Minecraft's ClientPlayPacketListener (host class; the mod runs against it here).
package net.minecraft;

public interface class_2602 {
}
