package com.synofen.aquarium.client;

import com.synofen.aquarium.Fish;
import com.synofen.aquarium.FoodMote;
import com.synofen.aquarium.Plant;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11954;

/** Snapshot of render-relevant state for the tank, filled by the block
 *  entity renderer and consumed when the tank is drawn. */
@Environment(EnvType.CLIENT)
public class AquariumRenderState extends class_11954 {
    /** Fish to render. */
    public List<Fish> fishes = List.of();
    /**
     * Food motes to render.
     */
    public List<FoodMote> foodMotes = List.of();
    /** Partial tick progress for interpolation. */
    public float tickProgress;
    /** Cluster power. */
    public int clusterPower;
    /** Whether the cluster is powered. */
    public boolean clusterPowered;
    /** Sign of the vertical bubble current for the tank. */
    public int bubbleColumnSign = 0;

    /** Plants to render. */
    public List<Plant> plants = List.of();
}
