// Stand-in for Minecraft's SoundEvent (host class; the mod runs against it here).
package net.minecraft;

/** A sound, known by its id. */
public final class class_3414 {
	private final class_2960 id;

	public class_3414(class_2960 id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return id.toString();
	}
}
