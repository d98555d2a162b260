// Stand-in for Minecraft's LivingEntity (host class; the mod runs against it here).
package net.minecraft;

/** An entity with a body, a head and limbs. */
public class class_1309 extends class_1297 {
	public float field_6283;
	public float field_6220;
	public float field_6241;
	public float field_6259;
	public final class_8080 field_42108 = new class_8080();

	public class_1309(class_1299<? extends class_1309> type, class_1937 world) {
		super(type, world);
	}
}
