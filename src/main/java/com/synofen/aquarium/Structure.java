package com.synofen.aquarium;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

import net.minecraft.class_1792;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3341;

/// A shipwreck or ocean ruin anchored to a tank.
///
/// Shipwrecks and ocean ruins share the record; the only difference is the
/// item they map to, which is inferred from the variant id.
///
/// Placement fields (`relativeX`, `relativeZ`, `relativeWidth`,
/// `relativeDepth`) are the structure's relative origin and size inside its
/// region, expressed as fractions of the region's X and Z axes.
public record Structure(class_2960 variant,
						int yawSteps,
						long paletteSeed,
						float relativeX,
						float relativeZ,
						float relativeWidth,
						float relativeDepth) {

	/**
	 * Optional fields default to a centred, full-size placement, matching randomFrom.
	 */
	public static final Codec<Structure> CODEC = RecordCodecBuilder.create(instance -> instance
			.group(
					class_2960.field_25139.fieldOf("Variant").forGetter(Structure::variant),
					Codec.INT.optionalFieldOf("YawSteps", 0).forGetter(Structure::yawSteps),
					Codec.LONG.optionalFieldOf("PaletteSeed", 0L).forGetter(Structure::paletteSeed),
					Codec.FLOAT.optionalFieldOf("RX", 0.5F).forGetter(Structure::relativeX),
					Codec.FLOAT.optionalFieldOf("RZ", 0.5F).forGetter(Structure::relativeZ),
					Codec.FLOAT.optionalFieldOf("RW", 1.0F).forGetter(Structure::relativeWidth),
					Codec.FLOAT.optionalFieldOf("RD", 1.0F).forGetter(Structure::relativeDepth)
			)
			.apply(instance, Structure::new));

	/// Live shipwreck variant pool, read from `SceneVariants`.
	public static List<class_2960> shipwreckVariants() {
		return SceneVariants.shipwrecks();
	}

	/// Live ocean-ruin variant pool; JSON-driven like shipwrecks.
	public static List<class_2960> oceanRuinVariants() {
		return SceneVariants.oceanRuins();
	}

	public static Structure randomFrom(List<class_2960> variants, Random random) {
		// Throws on an empty list, such as when no scene file was loaded.
		class_2960 variant = variants.get(random.nextInt(variants.size()));
		// Four steps, one per quarter turn.
		int yawSteps = random.nextInt(4);
		long seed = random.nextLong();
		return new Structure(variant, yawSteps, seed, 0.5F, 0.5F, 1.0F, 1.0F);
	}

	/// Returns a copy of `this` with the placement floats replaced.
	public Structure withPlacement(float rx, float rz, float rw, float rd) {
		return new Structure(variant, yawSteps, paletteSeed, rx, rz, rw, rd);
	}

	/// Variant → Tankful item. Variants whose path starts with `ocean_ruin/`
	/// map to the ocean ruin item; everything else maps to the shipwreck item.
	public class_1792 asItem() {
		String path = variant.method_12832();
		if (path.startsWith("ocean_ruin/")) return Aquarium.OCEAN_RUIN_DECORATION;
		return Aquarium.SHIPWRECK_DECORATION;
	}

	/// Exhaustively searches every axis-aligned box that contains `clicked`
	/// and lies within the bounding box of `available`, returning the one
	/// with the largest volume whose cells are all in `available`. Falls back
	/// to the single clicked cell when `available` is empty or doesn't
	/// contain it.
	public static class_3341 findLargestCuboidContaining(Set<class_2338> available, class_2338 clicked) {
		// The clicked cell is returned even when it is not available.
		if (available.isEmpty() || !available.contains(clicked)) {
			return new class_3341(
					clicked.method_10263(),
					clicked.method_10264(),
					clicked.method_10260(),
					clicked.method_10263(),
					clicked.method_10264(),
					clicked.method_10260()
			);
		}

		int minX = clicked.method_10263(), minY = clicked.method_10264(), minZ = clicked.method_10260();
		int maxX = clicked.method_10263(), maxY = clicked.method_10264(), maxZ = clicked.method_10260();

		// Bound the search to the available set's AABB so the loops stay tight on sparse tanks.
		for (class_2338 p : available) {
			if (p.method_10263() < minX) minX = p.method_10263();
			if (p.method_10263() > maxX) maxX = p.method_10263();
			if (p.method_10264() < minY) minY = p.method_10264();
			if (p.method_10264() > maxY) maxY = p.method_10264();
			if (p.method_10260() < minZ) minZ = p.method_10260();
			if (p.method_10260() > maxZ) maxZ = p.method_10260();
		}

		// Starting at 1 means only strictly larger boxes replace the single clicked cell; among
		// boxes of equal volume, the first one found wins.
		long bestVol = 1L;
		int bx0 = clicked.method_10263(), by0 = clicked.method_10264(), bz0 = clicked.method_10260();
		int bx1 = bx0, by1 = by0, bz1 = bz0;

		// O(X²·Y²·Z²) over the bounding box.
		for (int x0 = minX; x0 <= clicked.method_10263(); x0++)
			for (int x1 = clicked.method_10263(); x1 <= maxX; x1++)
				for (int y0 = minY; y0 <= clicked.method_10264(); y0++)
					for (int y1 = clicked.method_10264(); y1 <= maxY; y1++)
						for (int z0 = minZ; z0 <= clicked.method_10260(); z0++)
							for (int z1 = clicked.method_10260(); z1 <= maxZ; z1++) {
								// Volume is checked first so the costly cell scan only runs for
								// boxes that would win.
								long vol = (long) (x1 - x0 + 1) * (y1 - y0 + 1) * (z1 - z0 + 1);
								if (vol <= bestVol) continue;
								if (!allCellsAvailable(available, x0, y0, z0, x1, y1, z1)) continue;
								bestVol = vol; bx0 = x0; by0 = y0; bz0 = z0; bx1 = x1; by1 = y1; bz1 = z1;
							}
		return new class_3341(bx0, by0, bz0, bx1, by1, bz1);
	}

	private static boolean allCellsAvailable(Set<class_2338> available, int x0, int y0, int z0, int x1, int y1, int z1) {
		// One mutable position is reused for every lookup; this relies on the set matching it by
		// coordinates.
		class_2338.class_2339 scratch = new class_2338.class_2339();
		for (int x = x0; x <= x1; x++)
			for (int y = y0; y <= y1; y++)
				for (int z = z0; z <= z1; z++) {
					if (!available.contains(scratch.method_10103(x, y, z))) return false;
				}
		return true;
	}

	/// Returns every `class_2338` inside `box` as a fresh set.
	public static Set<class_2338> cellsInside(class_3341 box) {
		Set<class_2338> cells = new HashSet<>();
		for (int x = box.method_35415(); x <= box.method_35418(); x++)
			for (int y = box.method_35416(); y <= box.method_35419(); y++)
				for (int z = box.method_35417(); z <= box.method_35420(); z++)
					cells.add(new class_2338(x, y, z));
		return cells;
	}
}
