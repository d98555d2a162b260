// Stand-in for Minecraft's Vec2f (host class; the mod runs against it here).
package net.minecraft;

/** Two floats; as a rotation, x is the pitch and y the yaw, in degrees. */
public class class_241 {
	public final float field_1343;
	public final float field_1342;

	public class_241(float x, float y) {
		this.field_1343 = x;
		this.field_1342 = y;
	}

	@Override
	public String toString() {
		return "(" + field_1343 + ", " + field_1342 + ")";
	}
}
