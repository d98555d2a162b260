package com.synofen.aquarium.block;

import com.synofen.aquarium.Aquarium;

import java.util.Objects;
import java.util.Set;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2387;
import net.minecraft.class_2680;
import net.minecraft.class_3218;

import org.jetbrains.annotations.Nullable;

/* Cluster-wide projections off component scans. Both walk the cached cluster and push the
 * same value to every cell that changed.
 */
final class ClusterEffects {
    private ClusterEffects() {}

    /** Per-thread re-entrancy guard: the block-state writes in {@link #recomputeClusterPower} can
     *  trigger updates that call back into it; nested calls return immediately. */
    private static final ThreadLocal<Boolean> RECOMPUTING =
            ThreadLocal.withInitial(() -> Boolean.FALSE);

    /** Take the maximum received redstone power over every cluster cell and push it to the POWER
     *  property of every connected aquarium block. All signals are read before any block state is
     *  written. */
    static void recomputeClusterPower(AquariumBlockEntity be) {
        if (!(be.method_10997() instanceof class_3218 serverWorld)) return;
        // A nested call returns at once, so the outer call's second pass is not interleaved with a
        // fresh recompute.
        if (RECOMPUTING.get()) return;
        RECOMPUTING.set(true);
        try {
        Set<class_2338> cluster = be.getClusterPositions();
        // Pass 1: read every cluster cell's received power, take the max. No state mutations yet.
        int maxPower = 0;
        for (class_2338 p : cluster) {
            int signal = serverWorld.method_49804(p);
            if (signal > maxPower) maxPower = signal;
            // 15 is the highest redstone signal level, so reading more cells cannot raise the max.
            if (maxPower >= 15) break;
        }
        // Pass 2: push the resolved max to every aquarium block, skipping cells that already match.
        for (class_2338 p : cluster) {
            class_2680 state = serverWorld.method_8320(p);
            if (!state.method_27852(Aquarium.AQUARIUM_BLOCK)) continue;
            int currentPower = state.method_28500(AquariumBlock.POWER).orElse(0);
            // Cells already at the target value are skipped, so no write and no update it would
            // cause.
            if (currentPower == maxPower) continue;
            // Flag 2 sends the change to clients without notifying neighbours, which keeps the set
            // of triggered updates small.
            serverWorld.method_8652(p, state.method_11657(AquariumBlock.POWER, maxPower), 2);
        }
        } finally {
            RECOMPUTING.set(false);
        }
    }

    /** Walk the cluster, find an active jukebox within {@code SCAN_RADIUS_XZ x SCAN_RADIUS_Y} of
     *  any cell, and propagate the cluster's "is dancing" state to every cell. Server-only. */
    static void recomputeClusterDance(AquariumBlockEntity origin) {
        if (!(origin.method_10997() instanceof class_3218 serverWorld)) return;
        Set<class_2338> cluster = origin.getClusterPositions();
        class_2338 foundJukebox = null;
        for (class_2338 cellPos : cluster) {
            class_2338 found = scanForActiveJukeboxNear(serverWorld, cellPos);
            // The first cell with a jukebox in range settles it; other cells are not scanned, so
            // in a large cluster the chosen jukebox depends on the order of the walk.
            if (found != null) {
                foundJukebox = found;
                break;
            }
        }
        boolean nowDancing = foundJukebox != null;
        long now = serverWorld.method_75260();

        for (class_2338 cellPos : cluster) {
            if (!(serverWorld.method_8321(cellPos) instanceof AquariumBlockEntity be)) continue;
            boolean stateChanged = nowDancing != be.clusterDancing;
            // While dancing, a change of jukebox position also forces an update; the start time
            // stays, so the dance is not restarted.
            boolean jukeboxMoved = nowDancing && !Objects.equals(foundJukebox, be.jukeboxPos);
            if (!stateChanged && !jukeboxMoved) continue;
            be.clusterDancing = nowDancing;
            be.jukeboxPos = foundJukebox;
            // The start time is set only on the change into dancing, not on a change of jukebox.
            if (stateChanged && nowDancing) {
                be.danceStartTime = now;
            }
            be.markDirtyAndSync();
        }
    }

    /** Box-scan the world around {@code centerPos} for an active jukebox.
     *  Returns the nearest one by squared 3D distance, or {@code null} if none is in range. */
    @Nullable
    private static class_2338 scanForActiveJukeboxNear(class_1937 world, class_2338 centerPos) {
        final int SCAN_RADIUS_XZ = 8;
        final int SCAN_RADIUS_Y = 4;
        class_2338.class_2339 cursor = new class_2338.class_2339();
        class_2338 best = null;
        long bestD2 = Long.MAX_VALUE;

        // The box spans 17×9×17 blocks around the cell, or 2,601 state lookups per cell.
        for (int dx = -SCAN_RADIUS_XZ; dx <= SCAN_RADIUS_XZ; dx++) {
            for (int dy = -SCAN_RADIUS_Y; dy <= SCAN_RADIUS_Y; dy++) {
                for (int dz = -SCAN_RADIUS_XZ; dz <= SCAN_RADIUS_XZ; dz++) {
                    cursor.method_10103(centerPos.method_10263() + dx, centerPos.method_10264() + dy, centerPos.method_10260() + dz);
                    class_2680 s = world.method_8320(cursor);
                    if (!s.method_27852(class_2246.field_10223)) continue;
                    // The property is checked before it is read, since reading a property the
                    // state lacks throws.
                    if (!s.method_28498(class_2387.field_11180)) continue;
                    if (!s.method_11654(class_2387.field_11180)) continue;
                    long d2 = (long) dx * dx + (long) dy * dy + (long) dz * dz;
                    if (d2 < bestD2) {
                        bestD2 = d2;
                        // The cursor is mutable and reused, so an immutable copy is taken before
                        // keeping it.
                        best = cursor.method_10062();
                    }
                }
            }
        }
        return best;
    }
}
