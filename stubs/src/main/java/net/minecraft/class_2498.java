// Stand-in for Minecraft's BlockSoundGroup (host class; the mod runs against it here).
package net.minecraft;

/** The sounds a block makes when broken and placed. */
public class class_2498 {
	public static final class_2498 field_11537 = of("glass");
	public static final class_2498 field_11544 = of("stone");
	public static final class_2498 field_11526 = of("sand");
	public static final class_2498 field_11529 = of("gravel");
	public static final class_2498 field_11534 = of("wet_grass");
	public static final class_2498 field_11547 = of("wood");
	public static final class_2498 field_11533 = of("metal");
	public static final class_2498 field_22141 = of("soul_sand");
	public static final class_2498 field_22142 = of("soul_soil");

	/**
	 * Unlike Minecraft's BlockSoundGroup, this stub keeps only the break and place sounds, with no
	 * volume, pitch, step, hit or fall sound.
	 */
	private final class_3414 breakSound;
	private final class_3414 placeSound;

	private class_2498(class_3414 breakSound, class_3414 placeSound) {
		this.breakSound = breakSound;
		this.placeSound = placeSound;
	}

	private static class_2498 of(String material) {
		return new class_2498(
				new class_3414(class_2960.method_60655("minecraft", "block." + material + ".break")),
				new class_3414(class_2960.method_60655("minecraft", "block." + material + ".place")));
	}

	public class_3414 method_10595() {
		return breakSound;
	}

	public class_3414 method_10598() {
		return placeSound;
	}
}
