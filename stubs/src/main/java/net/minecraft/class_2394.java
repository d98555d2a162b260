// Stand-in for Minecraft's ParticleEffect (host class; the mod runs against it here).
package net.minecraft;

/** A particle to spawn; its {@code toString()} is the particle type's id. */
public interface class_2394 {
}
