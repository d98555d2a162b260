package com.synofen.aquarium;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Random;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2320;
import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_4863;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/**
 * A plant instance — one living plant in a tank.
 */
public record Plant(UUID id, class_2248 block, double offsetX, double offsetZ, float scale, float yaw, int height) {
	public static final class_6862<class_2248> PLANTS_TAG = class_6862.method_40092(class_7924.field_41254, class_2960.method_60655(Aquarium.MOD_ID, "plants"));

	public static final Codec<Plant> CODEC = RecordCodecBuilder.create(instance -> instance
			.group(
					class_4844.field_25122.fieldOf("Id").forGetter(Plant::id),
					class_7923.field_41175.method_39673().fieldOf("Block").forGetter(Plant::block),
					Codec.DOUBLE.fieldOf("X").forGetter(Plant::offsetX),
					Codec.DOUBLE.fieldOf("Z").forGetter(Plant::offsetZ),
					Codec.FLOAT.fieldOf("Scale").forGetter(Plant::scale),
					Codec.FLOAT.fieldOf("Yaw").forGetter(Plant::yaw),
					Codec.INT.optionalFieldOf("Height", 1).forGetter(Plant::height)
			)
			.apply(instance, Plant::new));

	/**
	 * Roll a plant of the given block type, picking a plausible scale, offset and yaw for visual variety.
	 */
	public static Plant random(class_2248 block, Random random, int columnAbove) {
		// The height is picked before the scale, since the scale divides by it.
		int height = pickHeight(block, random, columnAbove);
		// Scale so the stem fits under the ceiling with ~15% headroom.
		// Scale is additionally capped at 0.65 so a big water column doesn't
		// render plant stems absurdly tall.
		float availableHeight = (1.0f + columnAbove) * 0.85f;
		float maxScale = Math.min(0.65f, availableHeight / height);
		// The range is at most 0.15 wide; when maxScale is under 0.35 the 0.2 floor can exceed it,
		// and the scale then falls between maxScale and 0.2.
		float minScale = Math.max(0.2f, maxScale - 0.15f);
		float scale = minScale + random.nextFloat() * (maxScale - minScale);
		return new Plant(
				UUID.randomUUID(),
				block,
				0.25 + random.nextDouble() * 0.5,
				0.25 + random.nextDouble() * 0.5,
				scale,
				random.nextFloat() * 360f,
				height
		);
	}

	private static int pickHeight(class_2248 block, Random random, int columnAbove) {
		if (block instanceof class_4863) {
			// Multi-block stem, capped at 8 and shorter when there is less
			// room above.
			int max = Math.min(8, 2 + columnAbove);
			// With 0 above, max is 2 and the result is always 2; with 6 or more above, the result
			// ranges from 2 to 8.
			return 2 + random.nextInt(Math.max(1, max - 1));
		}
		if (block instanceof class_2320) return 2; // two-block plant
		return 1; // everything else is a single block
	}

	public static boolean isPlantBlock(class_2248 block) {
		return block.method_9564().method_26164(PLANTS_TAG);
	}

	public class_1799 asItem() {
		return new class_1799(block.method_8389());
	}
}
