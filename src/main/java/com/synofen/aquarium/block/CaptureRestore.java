package com.synofen.aquarium.block;

import com.synofen.aquarium.Aquarium;
import com.synofen.aquarium.Fish;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_11372;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_3218;
import net.minecraft.class_7225;

/* Silk-touch round-trip and the fish copy path, including fresh-id semantics for copied items.
 */
final class CaptureRestore {
    private CaptureRestore() {}

    /** Pull fish in this cell into our own set, give them fresh ids, then build the block entity's
     *  NBT tagged with the position it was captured from. */
    static class_2487 captureForSilkTouch(AquariumBlockEntity be, class_7225.class_7874 registries) {
        // Fish from other owners that stand in this cell are taken over first, so the saved NBT
        // holds all of them.
        be.getFishOwnership().pullFishInCellIntoOwn(be.method_11016());
        // Fresh ids are given before saving, so the item's fish share no id with the fish just
        // captured.
        reassignFishUuids(be);
        class_2487 nbt = be.method_58692(registries);
        // The source position is saved so that, on placement, contents can be shifted by the
        // difference to the new position.
        nbt.method_10544("CapturedFromPos", be.method_11016().method_10063());
        return nbt;
    }

    /** Wipe everything the silk-touch capture path picked up. */
    static void clearForSilkTouch(AquariumBlockEntity be) {
        be.getFishOwnership().clearOwn();
        be.getSubstrate().clearAll();
        be.getScene().clear();
        be.food.clear();
        be.method_5431();
    }

    static void writeCopiedStackData(AquariumBlockEntity be, class_11372 view) {
        view.method_71468("CapturedFromPos", Codec.LONG, be.method_11016().method_10063());
        // Copied fish get fresh ids and are written as a list via FISH_LIST_CODEC.
        List<Fish> snapshot = be.getFishOwnership().fishInCell(be.method_11016());
        List<Fish> freshIds = new ArrayList<>(snapshot.size());
        for (Fish f : snapshot) freshIds.add(Fish.cloneWithFreshId(f));
        view.method_71468("Fish", FishOwnership.FISH_LIST_CODEC, freshIds);
    }

    /** Apply a captured-position delta to whatever fish, scene and food the new BE arrived with. */
    static void applyCaptureTranslation(AquariumBlockEntity be, class_2338 originalPos) {
        // Ids are refreshed even when the position has not changed, so placing the same item twice
        // does not yield duplicate ids.
        reassignFishUuids(be);
        class_2338 pos = be.method_11016();
        int dx = pos.method_10263() - originalPos.method_10263();
        int dy = pos.method_10264() - originalPos.method_10264();
        int dz = pos.method_10260() - originalPos.method_10260();
        // A zero shift moves nothing, so the translate calls are skipped.
        if (dx == 0 && dy == 0 && dz == 0) return;
        // Fish, the scene cuboid and food are all shifted by the same delta so they keep their
        // places relative to one another. For example, captured at (10,64,10) and placed at
        // (12,65,10) gives a shift of (2,1,0).
        be.getFishOwnership().translateOwn(dx, dy, dz);
        be.getScene().offsetCuboid(dx, dy, dz);
        be.food.translate(dx, dy, dz);
    }

    /** Drop the substrate the capture carried over if an aquarium block sits directly beneath us. */
    static void applyFreshPlacementSideEffects(AquariumBlockEntity be, class_3218 serverWorld) {
        // This checks the block state directly below; if it is not an aquarium block, the
        // substrate stays.
        if (!serverWorld.method_8320(be.method_11016().method_10074()).method_27852(Aquarium.AQUARIUM_BLOCK)) return;
        be.dropSubstrate(serverWorld);
    }

    /** Replace every owned fish with a copy carrying a fresh id. */
    private static void reassignFishUuids(AquariumBlockEntity be) {
        List<Fish> own = be.getFishOwnership().fish;
        if (own.isEmpty()) return;
        for (int i = 0; i < own.size(); i++) {
            own.set(i, Fish.cloneWithFreshId(own.get(i)));
        }
    }
}
