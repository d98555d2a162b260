// Stand-in for Minecraft's TallPlantBlock (host class; the mod runs against it here).
package net.minecraft;

/** A plant two blocks tall: a lower and an upper half. */
public class class_2320 extends class_2248 {
	public class_2320(class_4970.class_2251 settings) {
		super(settings);
		method_9590(method_9564().method_11657(class_2741.field_12533, class_2756.field_12607));
	}

	@Override
	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
		builder.method_11667(class_2741.field_12533);
	}
}
