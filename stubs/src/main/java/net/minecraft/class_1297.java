// Stand-in for Minecraft's Entity (host class; the mod runs against it here).
package net.minecraft;

import java.util.Locale;

/** Something with a type, a world, a position and a rotation. */
public class class_1297 {
	private final class_1299<?> type;
	private final class_1937 world;
	private double x;
	private double y;
	private double z;
	private float yaw;
	private float pitch;
	private boolean removed;
	private boolean sneaking;

	/** Previous-tick position. */
	public double field_6014;
	public double field_6036;
	public double field_5969;
	/** Position at the last render. */
	public double field_6038;
	public double field_5971;
	public double field_5989;
	/** Previous-tick rotation. */
	public float field_5982;
	public float field_6004;
	/** Ticks lived. */
	public int field_6012;

	public class_1297(class_1299<?> type, class_1937 world) {
		this.type = type;
		this.world = world;
	}

	public class_1299<?> method_5864() {
		return type;
	}

	/** The world the entity is in. */
	public class_1937 method_37908() {
		return world;
	}

	/** Moves the entity. */
	public void method_5814(double x, double y, double z) {
		// Only sets the position fields; Minecraft's setPosition also moves the bounding box to
		// the new position.
		method_23327(x, y, z);
	}

	/** Sets the position fields. */
	public void method_23327(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public double method_23317() {
		return x;
	}

	public double method_23318() {
		return y;
	}

	public double method_23321() {
		return z;
	}

	public void method_36456(float yaw) {
		this.yaw = yaw;
	}

	public void method_36457(float pitch) {
		this.pitch = pitch;
	}

	public boolean method_5715() {
		return sneaking;
	}

	/** Stand-in only: makes the entity sneak or stand. */
	public void setSneaking(boolean sneaking) {
		this.sneaking = sneaking;
	}

	/** Removes the entity from the game. */
	public void method_31472() {
		removed = true;
	}

	/** Takes over what {@code stack} says about the entity: the mob data a bucket stores. */
	public void method_66652(class_1799 stack) {
		class_9279 data = stack.method_58694(class_9334.field_49610);
		if (data != null) readData(data.method_57461());
	}

	/** Reads the entity's saved data (position when present, plus what subclasses keep). */
	void readData(class_2487 nbt) {
		class_2499 pos = nbt.method_68569("Pos");
		if (pos.size() == 3) {
			method_23327(pos.method_68574(0, 0.0), pos.method_68574(1, 0.0), pos.method_68574(2, 0.0));
		}
	}

	@Override
	public String toString() {
		return type + " at " + format(x) + " " + format(y) + " " + format(z);
	}

	static String format(double value) {
		String s = String.format(Locale.ROOT, "%.2f", value);
		s = s.replaceAll("0+$", "");
		return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
	}
}
