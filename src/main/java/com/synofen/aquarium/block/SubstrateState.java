package com.synofen.aquarium.block;

import com.synofen.aquarium.Plant;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_2248;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/** Datum for the floor and plants placed inside an aquarium. Owns the floor
 * + plants fields and the writeData / readData implementations that handle
 * floor + plants serialization. */
public class SubstrateState {
    @Nullable private class_2248 floor;
    /**
     * The plant list is always immutable and replaced whole. The volatile field lets other threads
     * read a consistent snapshot.
     */
    private volatile List<Plant> plants = List.of();
    private static final Codec<List<Plant>> PLANT_LIST_CODEC =
        Plant.CODEC.listOf();

    @Nullable public class_2248 getFloor() { return floor; }
    public List<Plant> getPlants() { return plants; }
    public boolean hasContent() { return floor != null || !plants.isEmpty(); }
    public boolean hasPlants() { return !plants.isEmpty(); }
    public boolean hasFloor() { return floor != null; }
    public int plantCount() { return plants.size(); }

    public void setFloor(@Nullable class_2248 floor) {
        this.floor = floor;
    }

    /**
     * Appending keeps insertion order, and removeLastPlant relies on that to return the newest
     * plant.
     */
    public void addPlant(Plant p) {
        var current = plants;
        var next = new ArrayList<Plant>(current.size() + 1);
        next.addAll(current);
        next.add(p);
        plants = List.copyOf(next);
    }

    @Nullable public Plant removeLastPlant() {
        var current = plants;
        if (current.isEmpty()) return null;
        var next = new ArrayList<>(current);
        var removed = next.remove(next.size() - 1);
        plants = List.copyOf(next);
        return removed;
    }

    public void clearAll() {
        floor = null;
        plants = List.of();
    }

    /** Write substrate state directly into the supplied view. Plants and
     * floor are each written only when present. */
    public void writeData(class_11372 view) {
        if (!plants.isEmpty()) {
            view.method_71468("Plants", PLANT_LIST_CODEC, plants);
        }
        if (floor != null) {
            // The floor is stored through the block registry codec, so it loads back as the same
            // registered block.
            view.method_71468("Floor", class_7923.field_41175.method_39673(), floor);
        }
    }

    /** Read substrate state from the supplied view. Missing fields leave the
     * state empty (no floor, no plants). */
    public void readData(class_11368 view) {
        // Missing keys reset the floor and plants to empty, so data left from an earlier load
        // cannot linger.
        floor = view.method_71426("Floor", class_7923.field_41175.method_39673()).orElse(null);
        plants = view.method_71426("Plants", PLANT_LIST_CODEC)
            .map(List::copyOf).orElse(List.of());
    }
}
