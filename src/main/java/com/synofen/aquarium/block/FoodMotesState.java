package com.synofen.aquarium.block;

import com.synofen.aquarium.FoodMote;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.class_11368;
import net.minecraft.class_11372;

/**
 * State + NBT serdes for floating-food motes owned by an {@link AquariumBlockEntity}.
 *
 * <p>Each mote stores its own absolute {@link FoodMote#pos world position}.
 */
public class FoodMotesState {
    private static final Codec<List<FoodMote>> CODEC = FoodMote.CODEC.listOf();

    private final List<FoodMote> motes = new ArrayList<>();

    public List<FoodMote> getMotes() { return motes; }
    public boolean isEmpty() { return motes.isEmpty(); }
    public int size() { return motes.size(); }
    public void add(FoodMote mote) { motes.add(mote); }
    public void clear() { motes.clear(); }
    public Iterator<FoodMote> iterator() { return motes.iterator(); }

    /** Reset every mote's interpolation state. */
    public void resetInterpolation() {
        for (FoodMote m : motes) m.resetInterpolation();
    }

    /** Translate every mote's absolute world position. */
    public void translate(int dx, int dy, int dz) {
        // Zero offset skips the walk.
        if (dx == 0 && dy == 0 && dz == 0) return;
        for (FoodMote m : motes) {
            // Positions are absolute, so a block move has to shift them explicitly.
            m.pos = m.pos.method_1031(dx, dy, dz);
            m.prevPos = m.prevPos.method_1031(dx, dy, dz);
        }
    }

    public void writeData(class_11372 view) {
        // An empty list writes no "Food" key; readData then reads nothing and leaves the list
        // empty.
        if (!motes.isEmpty()) view.method_71468("Food", CODEC, motes);
    }

    public void readData(class_11368 view) {
        // Cleared first so a missing key restores to empty rather than keeping stale motes.
        motes.clear();
        view.method_71426("Food", CODEC).ifPresent(motes::addAll);
    }
}
