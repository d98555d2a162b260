// Stand-in for Minecraft's Camera (host class; the mod runs against it here).
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
	private final Quaternionf rotation = new Quaternionf();

	public class_4184() {}

	/** The camera's rotation; the example may change the returned quaternion in place. */
	public Quaternionf method_23767() {
		return rotation;
	}
}
