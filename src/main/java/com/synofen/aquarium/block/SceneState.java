package com.synofen.aquarium.block;

import com.synofen.aquarium.Structure;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_3341;

import org.jetbrains.annotations.Nullable;

/**
 * Datum for the scene cuboid + the structures placed inside it, plus the
 * layout method. Owns the cuboid/structures fields, the placement
 * helpers ({@link #reroll}, {@link #addStructure}, {@link #removeLastStructure}),
 * and the persistence methods ({@link #writeData}, {@link #readData}).
 */
public class SceneState {
    @Nullable private class_3341 cuboid;
    /**
     * The list is always immutable and is replaced whole on each change. Readers of the volatile
     * field see either the old list or the new one, never a half-edited list.
     */
    private volatile List<Structure> structures = List.of();

    @Nullable public class_3341 getCuboid() { return cuboid; }
    public List<Structure> getStructures() { return structures; }
    public boolean hasScene() { return cuboid != null && !structures.isEmpty(); }
    public boolean isEmpty() { return structures.isEmpty(); }
    public int size() { return structures.size(); }

    public void setCuboid(@Nullable class_3341 cuboid) {
        this.cuboid = cuboid;
    }

    /** Shift the cuboid by the given offset; does nothing without a cuboid. */
    public void offsetCuboid(int dx, int dy, int dz) {
        if (cuboid != null) cuboid = cuboid.method_19311(dx, dy, dz);
    }

    public void addStructure(Structure s) {
        // The list is read once into a local, so the copy and the append use the same snapshot.
        var current = structures;
        var next = new ArrayList<Structure>(current.size() + 1);
        next.addAll(current);
        next.add(s);
        // Appending keeps insertion order, and removeLastStructure relies on that to pop the
        // newest structure.
        structures = List.copyOf(next);
    }

    @Nullable public Structure removeLastStructure() {
        var current = structures;
        if (current.isEmpty()) return null;
        var next = new ArrayList<>(current);
        var removed = next.remove(next.size() - 1);
        structures = List.copyOf(next);
        return removed;
    }

    public void clear() {
        cuboid = null;
        structures = List.of();
    }

    /** Layout pass: assigns each structure a shuffled cell of a grid over the cuboid, storing the cell's normalized center (slightly jittered) and the cell's fraction of the cuboid. No-op when the cuboid is null or the structure list is empty. */
    public void reroll(Random random) {
        int n = structures.size();
        // Both early exits leave the stored placements as they were.
        if (n == 0 || cuboid == null) return;

        int dx = cuboid.method_35418() - cuboid.method_35415() + 1;
        int dz = cuboid.method_35420() - cuboid.method_35417() + 1;

        // Grid dimensions: single structure -> 1x1; otherwise ceil(sqrt(n))
        // columns, ceil(n / columns) rows. Long axis of the cuboid carries more cells.
        int cols, rows;
        if (n == 1) {
            cols = 1; rows = 1;
        } else {
            // For example, n=5 gives 3 columns and 2 rows, leaving one cell empty. When dx < dz
            // the counts swap, so the longer Z axis gets the 3.
            cols = (int) Math.ceil(Math.sqrt(n));
            rows = (int) Math.ceil((double) n / cols);
            if (dx < dz) { int t = cols; cols = rows; rows = t; }
        }

        float fracX = 1.0f / cols;
        float fracZ = 1.0f / rows;

        var placed = new ArrayList<>(structures);
        // The shuffle varies which structure lands in which cell on each reroll. The cells are
        // shuffled rather than the list, which keeps the insertion order removeLastStructure needs.
        var cells = new ArrayList<Integer>(n);
        for (int i = 0; i < n; i++) cells.add(i);
        Collections.shuffle(cells, random);

        for (int i = 0; i < n; i++) {
            var s = placed.get(i);
            int col = cells.get(i) % cols;
            int row = cells.get(i) / cols;
            float cx = (col + 0.5f) / cols;
            float cz = (row + 0.5f) / rows;
            // Subtle intra-cell jitter so structures in adjacent cells
            // aren't perfectly aligned.
            cx += (random.nextFloat() - 0.5f) * 0.06f * fracX;
            // Jitter is at most ±3% of a cell width, so a center never leaves its own cell.
            cz += (random.nextFloat() - 0.5f) * 0.06f * fracZ;
            placed.set(i, s.withPlacement(cx, cz, fracX, fracZ));
        }
        structures = List.copyOf(placed);
    }

    /** Write scene state directly into the supplied view. No-op when the
     * cuboid is null or there are no structures. */
    public void writeData(class_11372 view) {
        // A scene is saved only when it is complete, so a cuboid with no structures is not
        // persisted.
        if (cuboid == null || structures.isEmpty()) return;
        view.method_71468("SceneCuboid", class_3341.field_29325, cuboid);
        view.method_71468("SceneStructures", Structure.CODEC.listOf(), structures);
    }

    /** Read scene state from the supplied view. Missing fields leave the
     * state reset (cuboid null + structures empty), matching the no-op write
     * path. */
    public void readData(class_11368 view) {
        // Each missing key falls back to an empty value, so loading a block saved without a scene
        // clears any old state.
        cuboid = view.method_71426("SceneCuboid", class_3341.field_29325).orElse(null);
        structures = view.method_71426("SceneStructures", Structure.CODEC.listOf())
            .map(List::copyOf).orElse(List.of());
    }
}
