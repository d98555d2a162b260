package com.synofen.aquarium.block;

import com.synofen.aquarium.Aquarium;
import com.synofen.aquarium.AquariumDebugCommand;
import com.synofen.aquarium.ClusterBounds;
import com.synofen.aquarium.Fish;
import com.synofen.aquarium.FishSpatialIndex;
import com.synofen.aquarium.FoodMote;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;

/** Per-tick simulation pipeline for aquarium block entities: the server and
 * client ticks, the leader cluster sweep, and the bubble-current helpers that
 * both fish simulation and the food mote pipeline consult. */
final class TickPipeline {

    private TickPipeline() {}

    /** Server-tick shell — wraps {@link #serverTickBody} with a stopwatch
     *  and forwards one sample to {@link AquariumDebugCommand} while perf
     *  logging is enabled. */
    static void serverTick(class_1937 world, class_2338 pos, AquariumBlockEntity be) {
        // The start time is read only when perf logging is on; if the flag flips on mid-tick, the
        // recorded sample is measured from 0 and is meaningless for that one tick.
        long t0 = AquariumDebugCommand.perfLog ? System.nanoTime() : 0L;
        try {
            serverTickBody(world, pos, be);
        } finally {
            if (AquariumDebugCommand.perfLog) {
                AquariumDebugCommand.recordTick(System.nanoTime() - t0);
            }
        }
    }

    private static void serverTickBody(class_1937 world, class_2338 pos, AquariumBlockEntity be) {
        // One-time side effects of a fresh placement; fires at most once per BE.
        if (be.freshPlacementPending && world instanceof class_3218 serverWorld) {
            // The flag is cleared before the side effects run, so an exception inside them cannot
            // make them fire again on the next tick.
            be.freshPlacementPending = false;
            be.applyFreshPlacementSideEffects(serverWorld);
        }

        // Periodic consolidation of fish ownership onto the cluster leader.
        be.getFishOwnership().consolidateOntoLeaderIfNeeded();

        // Stranded-fish recovery every 2 seconds. Staggered by position-phase so
        // different tanks sweep on different ticks.
        if (!be.getFish().isEmpty()
                && (world.method_75260() + (pos.method_10063() & 0xFL)) % 40L == 0L) {
            // The low 4 bits of the packed position pick one of 16 phases within the 40-tick
            // period, e.g. phase 5 sweeps on ticks 35, 75, 115.
            be.relocateStrandedFish();
        }

        // Per-cluster work (leader-only, every 20 ticks).
        // Leader election is deterministic: lowest packed position in the cluster.
        if (world.method_75260() % 20 == 0) {
            // Runs before the early return below, so empty tanks still elect a leader, play
            // ambient sounds and refresh fish counts.
            runLeaderClusterWork(world, pos, be);
        }

        List<Fish> ownFish = be.getFish();
        // Nothing below runs for a tank with no fish and no food, so it sends no sync.
        if (ownFish.isEmpty() && be.food.isEmpty()) return;

        ClusterBounds wanderBounds = be.getClusterInteriorBoxes();
        ClusterBounds foodBounds = be.getClusterFoodBounds();

        // Build the food / fish collections once, reuse for every fish this tick.
        List<FoodMote> clusterFood = be.getClusterTopology().collectClusterFood();
        FishSpatialIndex fishIndex = be.getClusterTopology().collectFishIndex();

        // Each unit of cluster power adds one thirtieth to speed, e.g. power 15 gives a factor of
        // 1.5.
        double speedFactor = 1.0 + be.getClusterPower() * 0.03333333333333333;
        double effectiveSpeed = AquariumBlockEntity.wanderSpeed() * speedFactor;

        // Per-fish behavior: dance during jukebox sync (skip boid/eat logic), else normal tick.
        for (Fish f : ownFish) {
            if (be.clusterDancing) {
                f.dance(world.method_75260() - be.danceStartTime, be.jukeboxPos);
            } else {
                // Recomputed per fish so the current fish's own claim is left out of its set.
                Set<UUID> claimedByOthers = collectOtherFoodClaims(ownFish, f);
                // A null snapshot means snap logging is off and the movement check is skipped.
                class_243 posBefore = AquariumDebugCommand.featSnapLog ? f.position : null;
                f.tick(wanderBounds, foodBounds, be.random, effectiveSpeed, clusterFood, claimedByOthers, fishIndex, world);
                // The current is applied after tick() so it acts on the position the fish moved
                // to.
                applyBubbleCurrent(world, f, foodBounds);
                if (posBefore != null) {
                    double moved = f.position.method_1022(posBefore);
                    // Only steps longer than 0.2 blocks in one tick are logged.
                    if (moved > 0.2) {
                        Aquarium.LOGGER.info("[snap] server-tick fish={} moved={} t={} dir=({},{},{})",
                            f.id.toString().substring(0, 4),
                            String.format(Locale.ROOT, "%+.3f", moved),
                            world.method_75260(),
                            String.format(Locale.ROOT, "%+.3f", f.position.field_1352 - posBefore.field_1352),
                            String.format(Locale.ROOT, "%+.3f", f.position.field_1351 - posBefore.field_1351),
                            String.format(Locale.ROOT, "%+.3f", f.position.field_1350 - posBefore.field_1350));
                    }
                }
            }
        }

        // Advance food motes and drop eaten or expired ones.
        Iterator<FoodMote> it = be.food.iterator();
        boolean foodChanged = false;
        while (it.hasNext()) {
            FoodMote mote = it.next();
            // Removal happens before the physics step, so an eaten or expired mote never moves on
            // its last tick.
            if (mote.eaten || mote.age >= AquariumBlockEntity.foodMaxAge()) {
                it.remove();
                foodChanged = true;
                continue;
            }
            // Clamp mote to the cluster's food bounds: undo the physics step if it would
            // carry the mote outside them.
            class_243 before = mote.pos;
            mote.physicsStep();
            if (!foodBounds.contains(mote.pos)) {
                // The mote is restored to its previous position and stopped, so it cannot drift
                // through the bounds or keep pushing outward.
                mote.pos = before;
                mote.vel = class_243.field_1353;
            } else {
                // Current applies to motes too, not just fish.
                double current = bubbleCurrentAt(world, mote.pos);
                if (current != 0.0) {
                    mote.vel = new class_243(mote.vel.field_1352, mote.vel.field_1351 + current, mote.vel.field_1350);
                }
            }
            mote.age++;
        }
        // Push a sync when there are fish, food remains, or food changed.
        // Idle tanks (no fish, no food) cost zero sync bytes per tick.
        boolean wantsSync = !ownFish.isEmpty() || foodChanged || !be.food.isEmpty();
        if (wantsSync) {
            be.markDirtyAndSync();
        }
    }

    /** Leader-only cluster work, run every 20th tick: dance recompute, ambient
     *  sounds (bubble pop, plant rustle) at randomly chosen member cells, and the
     *  per-cell fish count cache. */
    private static void runLeaderClusterWork(class_1937 world, class_2338 pos, AquariumBlockEntity be) {
        Set<class_2338> cluster = be.getClusterPositions();
        long myHash = pos.method_10063();
        boolean amLeader = true;
        for (class_2338 p : cluster) {
            // Leader is the member with the lowest packed position; if the cluster does not
            // contain this position, another member may still win.
            if (p.method_10063() < myHash) { amLeader = false; break; }
        }
        if (!amLeader) return;

        be.recomputeClusterDance();

        // Ambient cluster sounds — single leader emits on behalf of the whole
        // cluster, sound at randomly-chosen member position. Probability scales
        // with power and cluster size. Plants in cluster raise the chance of a rustle.
        int power = be.getClusterPower();
        float powerBoost = 1.0f + power * 0.1f;
        // Clamped to 1, e.g. 10 cells at power 5 gives (0.35 + 0.05) * 1.5 = 0.6.
        float bubbleChance = Math.min(1.0f, (0.35f + cluster.size() * 0.005f) * powerBoost);
        // The roll happens before the emptiness check, so random state advances even for an empty
        // cluster.
        if (be.random.nextFloat() < bubbleChance && !cluster.isEmpty()) {
            class_2338[] cells = cluster.toArray(new class_2338[0]);
            class_2338 at = cells[be.random.nextInt(cells.length)];
            float pitch = 0.5f + be.random.nextFloat() * 0.5f;
            world.method_8396(null, at, class_3417.field_15065,
                class_3419.field_15256, 0.4f, pitch);
        }
        // One pass over the cluster: collect plant cells and count plants.
        List<class_2338> plantedCells = null;
        int plantCount = 0;
        for (class_2338 p : cluster) {
            if (world.method_8321(p) instanceof AquariumBlockEntity m
                    && m.substrate.hasPlants()) {
                if (plantedCells == null) plantedCells = new ArrayList<>();
                plantedCells.add(p);
                plantCount += m.substrate.plantCount();
            }
        }
        if (plantedCells != null) {
            // Capped at 0.6, e.g. 3 plants give 0.05 + 0.12 = 0.17; the cap is reached at 14
            // plants.
            float rustleChance = Math.min(0.6f, 0.05f + plantCount * 0.04f);
            if (be.random.nextFloat() < rustleChance) {
                class_2338 at = plantedCells.get(be.random.nextInt(plantedCells.size()));
                float pitch = 0.7f + be.random.nextFloat() * 0.4f;
                world.method_8396(null, at, class_3417.field_14774,
                    class_3419.field_15256, 0.2f, pitch);
            }
        }

        // Cache update: bucket all owned fish by cell coordinate, then write
        // each member's count via map lookup. Notify only when the count
        // actually changed for that member.
        Map<Long, Integer> liveCounts = new HashMap<>();
        for (Fish f : be.getFish()) {
            long key = class_2338.method_10064(
                (int) Math.floor(f.position.field_1352),
                (int) Math.floor(f.position.field_1351),
                (int) Math.floor(f.position.field_1350));
            // Counts are keyed by the floored block position, matching method_10063 of the member
            // positions.
            liveCounts.merge(key, 1, Integer::sum);
        }
        for (class_2338 cellPos : cluster) {
            if (!(world.method_8321(cellPos) instanceof AquariumBlockEntity m)) continue;
            // Fish are bucketed into whichever cell they are in, so a member can hold fish owned
            // by the leader.
            int currentCount = liveCounts.getOrDefault(cellPos.method_10063(), 0);
            if (m.cachedFishInCellCount != currentCount) {
                m.cachedFishInCellCount = currentCount;
                // Neighbour update is sent only on a real change to avoid redundant block updates
                // every 20 ticks.
                world.method_8455(cellPos, Aquarium.AQUARIUM_BLOCK);
            }
        }
    }

    /**
     * Client mirror of the server tick; it never removes food, ages motes or syncs.
     */
    static void clientTick(class_1937 world, class_2338 pos, AquariumBlockEntity be) {
        // Client-side fish wander — mirrors serverTick without food aging,
        // removal or syncing (no server state mutated here). Food motes
        // advance physics only.
        List<Fish> ownFish = be.getFish();
        if (!ownFish.isEmpty()) {
            if (be.clusterDancing) {
                // Dance is deterministic from synced state.
                long phase = world.method_75260() - be.danceStartTime;
                for (Fish f : ownFish) {
                    f.dance(phase, be.jukeboxPos);
                }
            } else {
                ClusterBounds wanderBounds = be.getClusterInteriorBoxes();
                ClusterBounds foodBounds = be.getClusterFoodBounds();
                List<FoodMote> clusterFood = be.getClusterTopology().collectClusterFood();
                FishSpatialIndex fishIndex = be.getClusterTopology().collectFishIndex();
                double speedFactor = 1.0 + be.getClusterPower() * 0.03333333333333333;
                double effectiveSpeed = AquariumBlockEntity.wanderSpeed() * speedFactor;
                for (Fish f : ownFish) {
                    Set<UUID> claimedByOthers = collectOtherFoodClaims(ownFish, f);
                    f.clientTick(wanderBounds, foodBounds, effectiveSpeed, clusterFood, claimedByOthers, fishIndex, world);
                    applyBubbleCurrent(world, f, foodBounds);
                }
            }
        }
        // Motes move without bound clamping or current here; server syncs correct their positions.
        for (FoodMote mote : be.food.getMotes()) {
            mote.physicsStep();
        }
    }

    /** Snapshot of food IDs currently targeted by owned fish other than {@code self}.
     *  Used to dodge pellet contention in the seek phase; computed once per tick per fish. */
    private static Set<UUID> collectOtherFoodClaims(List<Fish> beFish, Fish self) {
        // A single fish has no rivals, so the shared empty set avoids an allocation.
        if (beFish.size() <= 1) return Set.of();
        Set<UUID> claimed = new HashSet<>(beFish.size() - 1);
        for (Fish other : beFish) {
            if (other != self && other.targetFoodId != null) {
                claimed.add(other.targetFoodId);
            }
        }
        return claimed;
    }

    /** Returns the bubble current of the aquarium block entity in the cell
     *  containing the given position, or 0 if no aquarium BE is at that cell. */
    private static double bubbleCurrentAt(class_1937 world, class_243 pos) {
        class_2338 cell = class_2338.method_49638(pos);
        if (world.method_8321(cell) instanceof AquariumBlockEntity m) {
            return m.getBubbleCurrent();
        }
        return 0.0;
    }

    /** Nudges a fish vertically by the bubble current at its cell, preserving
     *  the existing XZ position. Applied after tick(); the cluster bounds are
     *  the only collision check. */
    private static void applyBubbleCurrent(class_1937 world, Fish f, ClusterBounds bounds) {
        double current = bubbleCurrentAt(world, f.position);
        if (current == 0.0) return;
        // Only lift when the cell above is also an aquarium.
        class_2338 cell = class_2338.method_49638(f.position);
        // Fish are lifted only where the cell above is also a tank, keeping them out of a tank's
        // top edge.
        if (!(world.method_8321(cell.method_10084()) instanceof AquariumBlockEntity)) return;
        // Peek at a candidate position lifted by 15× the current; only commit
        // if still inside the cluster bounds.
        class_243 candidate = new class_243(
            f.position.field_1352, f.position.field_1351 + current * 15.0, f.position.field_1350);
        // A lift that would leave the bounds is dropped entirely rather than clamped.
        if (bounds.contains(candidate)) {
            f.position = candidate;
        }
    }


}
