// Stand-in for Minecraft's SimpleParticleType (host class; the mod runs against it here).
package net.minecraft;

/** A particle type without parameters: the type is itself the particle to spawn. */
public final class class_2400 extends class_2396<class_2400> implements class_2394 {
	class_2400(class_2960 id) {
		super(id);
	}
}
