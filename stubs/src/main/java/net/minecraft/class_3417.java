// Stand-in for Minecraft's SoundEvents (host class; the mod runs against it here).
package net.minecraft;

/** The vanilla sounds the mod plays. */
public final class class_3417 {
	/** Punching a tank. */
	public static final class_3414 field_14583 = of("block.glass.hit");
	/** Sprinkling fish food. */
	public static final class_3414 field_14737 = of("entity.generic.splash");
	/** Placing a shipwreck decoration. */
	public static final class_3414 field_14718 = of("block.wood.place");
	/** Placing an ocean ruin decoration. */
	public static final class_3414 field_14574 = of("block.stone.place");
	/** The muted cue of a full tank (a registry entry, like the game's note block sounds). */
	public static final class_6880.class_6883<class_3414> field_14624 = new class_6880.class_6883<>(
			class_5321.method_29179(class_5321.method_29180(class_2960.method_60655("minecraft", "sound_event")),
					class_2960.method_60655("minecraft", "block.note_block.bass")),
			of("block.note_block.bass"));
	/** Emptying a fish bucket. */
	public static final class_3414 field_14912 = of("item.bucket.empty_fish");
	/** Taking back a decoration. */
	public static final class_3414 field_15215 = of("entity.item.pickup");
	/** Filling a bucket with a fish. */
	public static final class_3414 field_14568 = of("item.bucket.fill_fish");
	/** Bubbles in a tank, and a fish eating. */
	public static final class_3414 field_15065 = of("block.bubble_column.bubble_pop");
	/** Plants rustling. */
	public static final class_3414 field_14774 = of("block.wet_grass.step");

	private class_3417() {}

	private static class_3414 of(String path) {
		return new class_3414(class_2960.method_60655("minecraft", path));
	}
}
