package com.synofen.aquarium;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;

/**
 * Snapshot of a tank's hosted AABBs for zone-based fish placement, looked up by block cell.
 *
 * <p>
 * {@code decoratedList} is a pre-filtered list of only the body cells that contain a plant and/or shipwreck/ruin piece. The random pick can be biased
 * toward this subset via an attraction probability so schooling species congregate around structures instead of spreading uniformly across the column.
 * When the tank has no decorations, the subset is empty and the pick falls back to {@code list}.
 */
public final class ClusterBounds {
	private final Map<Long, class_238> byCell;
	private final List<class_238> list;
	private final List<class_238> decoratedList;

	public ClusterBounds(Map<Long, class_238> byCell, List<class_238> list) {
		this(byCell, list, Collections.emptyList());
	}

	public ClusterBounds(Map<Long, class_238> byCell, List<class_238> list, List<class_238> decoratedList) {
		this.byCell = byCell;
		this.list = list;
		this.decoratedList = decoratedList;
	}

	public boolean contains(class_243 p) {
		// The key is taken from the floored coordinates, so a point exactly on a cell's upper face
		// maps to the next cell up, not the one whose box it touches.
		long key = class_2338.method_10064((int) Math.floor(p.field_1352), (int) Math.floor(p.field_1351), (int) Math.floor(p.field_1350));
		class_238 box = byCell.get(key);
		// A hit in the map is not enough; the box may be smaller than its cell, so the point is
		// tested against it too.
		return box != null && box.method_1006(p);
	}

	/// Returns the hosted body cell bounds containing `p`, or null if `p` lies
	/// outside the hosted body.
	public class_238 containingBox(class_243 p) {
		// Unlike contains, this returns the cell's box without checking that the box itself holds
		// the point.
		long key = class_2338.method_10064((int) Math.floor(p.field_1352), (int) Math.floor(p.field_1351), (int) Math.floor(p.field_1350));
		return byCell.get(key);
	}

	public boolean isEmpty() {
		return list.isEmpty();
	}

	public List<class_238> asList() {
		return list;
	}

	/**
	 * Throws when the list is empty; callers must check isEmpty first.
	 */
	public class_238 random(Random rnd) {
		return list.get(rnd.nextInt(list.size()));
	}

	/// Weighted pick that biases toward decorated body cells when available.
	/// With probability {@code attraction} the pick is drawn from
	/// {@link #decoratedList}; otherwise it's drawn from the full {@link #list}.
	/// An empty decorated subset falls through to the uniform pick branch
	/// instead.
	public class_238 random(Random rnd, float attraction) {
		// The empty check comes first so a tank with no decorations never consumes a random float;
		// attraction of 0 or less never draws from the decorated subset.
		if (!decoratedList.isEmpty() && attraction > 0f && rnd.nextFloat() < attraction) {
			return decoratedList.get(rnd.nextInt(decoratedList.size()));
		}
		// Still throws on an empty list, even when attraction is set.
		return list.get(rnd.nextInt(list.size()));
	}
}
