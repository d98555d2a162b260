// Stand-in for Minecraft's JukeboxBlock (host class; the mod runs against it here).
package net.minecraft;

/** A jukebox; {@code has_record} is true while it plays a disc. */
public class class_2387 extends class_2248 {
	public static final class_2746 field_11180 = new class_2746("has_record");

	public class_2387(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9564().method_11657(field_11180, false));
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(field_11180);
	}
}
