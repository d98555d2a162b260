package com.synofen.aquarium;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_243;

import org.jetbrains.annotations.Nullable;

/**
 * Buckets of fish by 2 m grid cell.
 */
public class FishSpatialIndex {
	private static final int CELL_SIZE = 2;

	private final Map<Long, List<Fish>> buckets;

	public FishSpatialIndex(List<Fish> fishes) {
		// Size initial capacity to roughly 2 fish per bucket to minimise rehashes.
		this.buckets = new HashMap<>(Math.max(8, fishes.size() / 2));
		for (Fish f : fishes) {
			long k = key(f.position);
			buckets.computeIfAbsent(k, kk -> new ArrayList<>(4)).add(f);
		}
	}

	/// Returns the bucket for the given cell, or `null` if no fish occupy it.
	@Nullable
	public List<Fish> getBucket(int cellX, int cellY, int cellZ) {
		return buckets.get(pack(cellX, cellY, cellZ));
	}

	public static int cellOf(double coord) {
		// Floor rather than cast, so negative coordinates land in the right cell: -0.5 gives -1,
		// not 0.
		return (int) Math.floor(coord / CELL_SIZE);
	}

	private static long key(class_243 pos) {
		return pack(cellOf(pos.field_1352), cellOf(pos.field_1351), cellOf(pos.field_1350));
	}

	private static long pack(int x, int y, int z) {
		// Each axis keeps only its low 20 bits, so cells 2^20 apart share a key; a fish at x and
		// at x + 2,097,152 blocks fall in one bucket.
		return ((long) (x & 0xFFFFF)) | ((long) (y & 0xFFFFF)) << 20 | ((long) (z & 0xFFFFF)) << 40;
	}
}
