package com.synofen.aquarium.block;

import com.synofen.aquarium.Fish;
import com.synofen.aquarium.Structure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1799;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3341;

import org.jetbrains.annotations.Nullable;

/* Block-break propagation for one cell of a multi-block aquarium.
 *
 * On break we re-discover connected components by flood-filling from each of the 6 neighbours that
 * are still aquarium blocks, giving one sub-cluster per component. Then:
 *
 *   1. Scenes whose cuboid contained the broken cell, or is no longer fully backed by floored
 *      aquarium cells, are cleared; their structures drop at the broken cell.
 *   2. The broken cell's contents are migrated or dropped, and fish are pooled from the broken
 *      cell and every survivor, then handed to the leader of the sub-cluster they sit in (or the
 *      nearest one). Fish with no leader spawn as entities.
 *   3. Each sub-cluster relocates stranded fish and recomputes its power.
 */
final class BreakHandler {
    private BreakHandler() {}

    static void handle(AquariumBlockEntity be, class_3218 serverWorld, boolean cleanDelete) {
        class_2338 pos = be.method_11016();

        List<Set<class_2338>> subClusters = new ArrayList<>();
        Set<class_2338> seenInAnySub = new HashSet<>();
        Set<class_2338> survivingCells = new HashSet<>();

        // Each neighbour's flood fill gives one connected component; a neighbour already seen
        // belongs to a component found earlier, so skipping it keeps every component listed
        // exactly once.
        for (class_2350 dir : class_2350.values()) {
            class_2338 np = pos.method_10093(dir);
            if (seenInAnySub.contains(np)) continue;
            if (!(serverWorld.method_8321(np) instanceof AquariumBlockEntity seed)) continue;
            Set<class_2338> sub = seed.freshClusterFloodFill(serverWorld);
            // An empty fill adds nothing, so no empty sub-cluster ever reaches the leader or
            // nearest-cluster lookups.
            if (sub.isEmpty()) continue;
            subClusters.add(sub);
            seenInAnySub.addAll(sub);
            survivingCells.addAll(sub);
        }

        // Invalidate every survivor's pre-break cluster cache first so the follow-up ownership/power
        // walks see the new structure.
        for (class_2338 cp : survivingCells) {
            if (serverWorld.method_8321(cp) instanceof AquariumBlockEntity e) {
                e.invalidateClusterCache();
            }
        }

        // ---- cuboid: drop + clear on every surviving cell if the break touched it ----
        for (class_2338 cp : survivingCells) {
            if (!(serverWorld.method_8321(cp) instanceof AquariumBlockEntity owner)) continue;
            // The broken block's own scene is not handled here; only survivors' scenes are checked
            // against the new layout.
            if (owner == be) continue;
            class_3341 cuboid = owner.getScene().getCuboid();
            if (cuboid == null) continue;
            boolean brokenInCuboid = cuboid.method_14662(pos);
            // Even when the broken cell lies outside the cuboid, the scene is dropped if any cell
            // inside it is no longer an aquarium block with a floor.
            boolean cuboidIntact = true;
            if (!brokenInCuboid) {
                // Every cell inside the cuboid must hold an aquarium block entity with a non-null
                // floor; the first that fails marks the scene broken and ends the scan.
                for (class_2338 cell : Structure.cellsInside(cuboid)) {
                    if (!(serverWorld.method_8321(cell) instanceof AquariumBlockEntity e
                            && e.getSubstrate().getFloor() != null)) {
                        cuboidIntact = false;
                        break;
                    }
                }
            }
            if (brokenInCuboid || !cuboidIntact) {
                if (!cleanDelete) {
                    for (Structure structure : owner.getScene().getStructures()) {
                        // Structures drop at the broken cell's position, whichever survivor owned
                        // the scene.
                        class_2248.method_9577(serverWorld, pos, new class_1799(structure.asItem()));
                    }
                }
                owner.getScene().clear();
                owner.markDirtyAndSync();
            }
        }

        // ---- substrate / food / fish: pool, then re-bucket by the post-break partition ----
        // A clean delete skips migrating/dropping the broken cell's contents.
        if (!cleanDelete) {
            for (class_1799 drop : be.migrateOrDropContents(survivingCells)) {
                class_2248.method_9577(serverWorld, pos, drop);
            }
        }
        // Pool fish from be, then from every surviving cell, then re-assign by spatial position.
        List<Fish> allFish = new ArrayList<>(be.getFish());
        // Clearing each source list after copying it means a fish sits only in the pooled list
        // while it is being re-assigned.
        be.getFish().clear();
        for (class_2338 cp : survivingCells) {
            if (serverWorld.method_8321(cp) instanceof AquariumBlockEntity e) {
                allFish.addAll(e.getFish());
                e.getFish().clear();
            }
        }
        // Clean delete: fish standing in the broken cell itself are deleted.
        if (cleanDelete) {
            // Fish are matched to the broken cell by the block position their coordinates round
            // down into.
            allFish.removeIf(fish -> class_2338.method_49638(fish.position).equals(pos));
        }
        if (!allFish.isEmpty()) {
            // Each cell maps to the set object of its component, so the set itself serves as the
            // key for its leader.
            Map<class_2338, Set<class_2338>> cellToSub = new HashMap<>();
            for (Set<class_2338> sub : subClusters) {
                for (class_2338 p : sub) cellToSub.put(p, sub);
            }
            Map<Set<class_2338>, AquariumBlockEntity> subLeaders = new HashMap<>();
            for (Set<class_2338> sub : subClusters) {
                // The leader may be null if no cell in the component still has an aquarium block
                // entity.
                subLeaders.put(sub, leaderOf(sub, serverWorld));
            }
            for (Fish f : allFish) {
                Set<class_2338> targetSub = cellToSub.get(class_2338.method_49638(f.position));
                if (targetSub == null) {
                    // Fish whose cell is not in any component, such as those in the broken cell,
                    // go to the component with the closest cell centre. With no components this
                    // stays null and the fish has no leader.
                    targetSub = nearestSubCluster(subClusters, f.position);
                }
                AquariumBlockEntity targetLeader = targetSub != null ? subLeaders.get(targetSub) : null;
                if (targetLeader != null) {
                    targetLeader.getFish().add(f);
                    targetLeader.markFishChangedAndSync();
                } else if (!cleanDelete) {
                    // No surviving aquarium block to take the fish — spawn it as a loose entity
                    // (unless the block was cleanly deleted, where fish just vanish).
                    AquariumBlockEntity.spawnFishAsEntity(serverWorld, f);
                }
            }
        }

        // ---- per-sub-cluster cleanup: relocate stranded fish and recompute power ----
        for (Set<class_2338> subCluster : subClusters) {
            // This runs after fish re-assignment, so relocation sees each leader's final fish
            // list.
            AquariumBlockEntity leader = subLeaderOrAny(subCluster, serverWorld);
            if (leader == null) continue;
            leader.relocateStrandedFish();
            leader.recomputeClusterPower();
        }
    }

    /** The aquarium block entity at the position with the smallest packed key, or null if none. */
    @Nullable
    private static AquariumBlockEntity leaderOf(Set<class_2338> sub, class_3218 serverWorld) {
        AquariumBlockEntity leader = null;
        long bestKey = Long.MAX_VALUE;
        for (class_2338 p : sub) {
            if (serverWorld.method_8321(p) instanceof AquariumBlockEntity be) {
                // The packed long key gives a fixed order, so the same cell is chosen as leader
                // for a component whatever order the set is walked in.
                long key = p.method_10063();
                if (key < bestKey) { bestKey = key; leader = be; }
            }
        }
        return leader;
    }

    /** Like {@link #leaderOf} with a fallback scan for any AquariumBlockEntity in the set.
     *  Returns null only if no cell of the sub-cluster has an AquariumBlockEntity — caller must skip. */
    @Nullable
    private static AquariumBlockEntity subLeaderOrAny(Set<class_2338> sub, class_3218 serverWorld) {
        AquariumBlockEntity leader = leaderOf(sub, serverWorld);
        if (leader != null) return leader;
        // This fallback finds nothing that leaderOf missed, since both run the same instanceof
        // check over the same set; null here means no cell of the set has an aquarium block
        // entity.
        for (class_2338 p : sub) {
            if (serverWorld.method_8321(p) instanceof AquariumBlockEntity be) return be;
        }
        return null;
    }

    @Nullable
    private static Set<class_2338> nearestSubCluster(List<Set<class_2338>> subClusters, class_243 fishPos) {
        Set<class_2338> bestSub = null;
        double bestD2 = Double.POSITIVE_INFINITY;
        for (Set<class_2338> sub : subClusters) {
            for (class_2338 p : sub) {
                // Distance is squared, measured from the block centre, which avoids a square root;
                // on a tie the first cell seen wins.
                double d = class_243.method_24953(p).method_1025(fishPos);
                if (d < bestD2) { bestD2 = d; bestSub = sub; }
            }
        }
        return bestSub;
    }
}
