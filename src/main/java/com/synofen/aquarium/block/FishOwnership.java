package com.synofen.aquarium.block;

import com.synofen.aquarium.Aquarium;
import com.synofen.aquarium.AquariumDebugCommand;
import com.synofen.aquarium.ClusterBounds;
import com.synofen.aquarium.Fish;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;

import org.jetbrains.annotations.Nullable;

/**
 * Per-{@link AquariumBlockEntity} fish-list owner. Supports both single-cell
 * and clustered aquariums with the same API so the BE doesn't need to branch
 * behavior per call site.
 *
 * <p>Singleton BEs keep fish in their own list. Clustered members read /
 * mutate through the leader's list via {@link #clusterFish()} / extractNearest /
 * addToCluster.
 *
 * <p>The leader is resolved by iterating cluster positions and comparing
 * their packed long positions. The smallest long is the leader, so every
 * member agrees on it.
 */
public class FishOwnership {

    /**
     * Shared list codec: writeData and readData both go through it, so the on-disk "Fish" shape is
     * defined once here.
     */
    public static final Codec<List<Fish>> FISH_LIST_CODEC = Fish.CODEC.listOf();

    private final AquariumBlockEntity owner;

    /**
     * This BE's own fish. Holds the fish of a singleton or of the cluster
     * leader.
     */
    final List<Fish> fish = new ArrayList<>();

    /**
     * World time at the most recent {@link #readData} call, used by the snap
     * log to report how long elapsed between successive fish-list syncs.
     * {@code -1L} until a sync has arrived.
     */
    private transient long lastSyncTick = -1L;

    /** Last {@code WriteTick} value seen by readData. */
    private transient long lastWriteTick = -1L;

    public FishOwnership(AquariumBlockEntity owner) {
        this.owner = owner;
    }

    /**
     * Returns the BE at the smallest packed position among cluster cells that currently hold an
     * aquarium BE. Null when the world is unset or no cluster cell has one, so callers must handle
     * a missing leader.
     */
    @Nullable
    public AquariumBlockEntity getLeader() {
        class_1937 world = owner.method_10997();
        if (world == null) return null;
        AquariumBlockEntity leader = null;
        long bestKey = Long.MAX_VALUE;
        // Cells whose BE is absent are skipped, so the leader can change while a neighbouring cell
        // is not loaded.
        for (class_2338 p : owner.getClusterPositions()) {
            if (world.method_8321(p) instanceof AquariumBlockEntity be) {
                long key = p.method_10063();
                if (key < bestKey) {
                    bestKey = key;
                    leader = be;
                }
            }
        }
        return leader;
    }

    /**
     * Recomputes the leader on every call; an owner with no world is never a leader.
     */
    public boolean isLeader() {
        AquariumBlockEntity leader = getLeader();
        return leader == owner;
    }

    /**
     * The live cluster-shared list: the leader's list, or this BE's own
     * {@link #fish} when no leader is found.
     */
    public List<Fish> clusterFish() {
        AquariumBlockEntity leader = getLeader();
        // Falling back to the own list keeps reads working before the BE has a world.
        return leader != null ? leader.fishOwnership.fish : this.fish;
    }

    public int clusterCount() {
        return clusterFish().size();
    }

    /**
     * Capacity scales with cell count; an empty position set still counts as one cell, so a lone
     * BE holds maxFish().
     */
    public int clusterCapacity() {
        Set<class_2338> cluster = owner.getClusterPositions();
        return AquariumBlockEntity.maxFish() * Math.max(1, cluster.size());
    }

    public boolean isClusterFull() {
        return clusterCount() >= clusterCapacity();
    }

    /** Fish in the cluster list whose position lies inside {@code cellPos}. */
    public List<Fish> fishInCell(class_2338 cellPos) {
        List<Fish> all = clusterFish();
        if (all.isEmpty()) return List.of();
        List<Fish> result = new ArrayList<>();
        for (Fish f : all) {
            // A fish belongs to the cell its position floors into, e.g. x=3.7 maps to block x=3.
            if (class_2338.method_49638(f.position).equals(cellPos)) {
                result.add(f);
            }
        }
        return result;
    }

    /**
     * Append a fish to the cluster's shared list (the leader's list).
     * Returns {@code false} when the cluster is full, when this BE has no
     * leader, or when a fish with the same UUID is already present.
     */
    public boolean addToCluster(Fish f) {
        AquariumBlockEntity leader = getLeader();
        if (leader == null) return false;
        // Checked against the whole cluster list before the duplicate scan, so a full cluster
        // returns false even for a duplicate.
        if (clusterCount() >= clusterCapacity()) return false;
        List<Fish> leaderList = leader.fishOwnership.fish;
        // Refuse duplicate UUIDs at the entry point so callers don't need to
        // pre-check.
        for (Fish existing : leaderList) {
            if (existing.id.equals(f.id)) {
                Aquarium.LOGGER.warn("[FishOwnership] addToCluster refusing duplicate uuid={} pos={}", f.id, f.position);
                return false;
            }
        }
        leaderList.add(f);
        leader.markFishChangedAndSync();
        return true;
    }

    /**
     * Remove and return the fish in the cluster currently closest to
     * {@code nearPoint}, or {@code null} if the cluster is empty.
     */
    @Nullable
    public Fish extractNearest(class_243 nearPoint) {
        AquariumBlockEntity leader = getLeader();
        if (leader == null || leader.fishOwnership.fish.isEmpty()) return null;
        Fish best = null;
        double bestD2 = Double.POSITIVE_INFINITY;
        for (Fish f : leader.fishOwnership.fish) {
            // Squared distance is enough to compare, so no square root is taken.
            double d = f.position.method_1025(nearPoint);
            // Strict less-than keeps the earliest fish in list order on ties.
            if (d < bestD2) {
                bestD2 = d;
                best = f;
            }
        }
        if (best != null) {
            // Removes the first element equal to best from the leader's list, which is the one
            // just found.
            leader.fishOwnership.fish.remove(best);
            leader.markFishChangedAndSync();
        }
        return best;
    }

    /**
     * Walk the cluster's fish list and relocate any whose position is outside
     * {@code checkBounds} to a random point inside {@code relocateBounds}.
     *
     * <p>Returns {@code true} when at least one fish was relocated.
     */
    public boolean relocateStranded(ClusterBounds checkBounds, ClusterBounds relocateBounds, Random random) {
        List<Fish> all = clusterFish();
        if (all.isEmpty()) return false;
        boolean changed = false;
        // Fish are moved in place, so the instances in the leader list change directly.
        for (Fish f : all) {
            if (!checkBounds.contains(f.position)) {
                f.relocateInside(relocateBounds, random);
                changed = true;
            }
        }
        if (changed) {
            // The leader is looked up again only to sync; with no leader the fish were edited in
            // this BE's own list and are not synced here.
            AquariumBlockEntity leader = getLeader();
            if (leader != null) leader.markFishChangedAndSync();
        }
        return changed;
    }

    /**
     * Pull fish whose position falls inside {@code cellPos} out of the shared
     * leader list and into <em>this BE's own</em> {@link #fish} list, so they
     * survive this BE being removed from the cluster.
     *
     * <ul>
     *   <li>Non-leader: captured fish are appended to this BE's own list.</li>
     *   <li>Leader: captured fish become the leader's whole list; the
     *       remaining fish hand off to a sibling cell's own list.</li>
     * </ul>
     */
    public void pullFishInCellIntoOwn(class_2338 cellPos) {
        AquariumBlockEntity leader = getLeader();
        if (leader == null) return;
        List<Fish> leaderList = leader.fishOwnership.fish;
        // Cell membership uses the same floored-position rule as fishInCell.
        if (leaderList.isEmpty()) return;

        List<Fish> captured = new ArrayList<>();
        Iterator<Fish> it = leaderList.iterator();
        while (it.hasNext()) {
            Fish f = it.next();
            if (class_2338.method_49638(f.position).equals(cellPos)) {
                captured.add(f);
                it.remove();
            }
        }
        // With nothing captured a non-leader leaves the leader list untouched, so no sync is sent.
        // A leaving leader still hands the rest of the cluster's fish off.
        if (captured.isEmpty() && leader != owner) return;

        if (leader == owner) {
            // Leader leaving: captured fish become its own list, the rest
            // hand off to a sibling.
            List<Fish> retainedCluster = new ArrayList<>(leaderList);
            leaderList.clear();
            leaderList.addAll(captured);
            // If no sibling BE exists, the retained fish are dropped, since leaderList was already
            // cleared.
            handOffToSibling(retainedCluster);
            owner.markFishChangedAndSync();
        } else {
            // Non-leader leaving: captured fish move into this BE's own list.
            this.fish.addAll(captured);
            leader.markFishChangedAndSync();
        }
    }

    /**
     * Walks this BE's cluster positions looking for another cell whose BE still
     * exists in the world, and appends the given fish list to that sibling's
     * own {@link #fish}. No-op when no sibling is found.
     */
    private void handOffToSibling(List<Fish> retained) {
        if (retained.isEmpty()) return;
        class_1937 world = owner.method_10997();
        if (world == null) return;
        for (class_2338 p : owner.getClusterPositions()) {
            // Skips this BE's own cell so the fish are not handed back to the leaving leader.
            if (p.equals(owner.method_11016())) continue;
            if (!(world.method_8321(p) instanceof AquariumBlockEntity sibling)) continue;
            // Only the first sibling found in set iteration order receives the fish.
            sibling.fishOwnership.fish.addAll(retained);
            sibling.markFishChangedAndSync();
            return;
        }
    }

    /**
     * Add {@code (dx, dy, dz)} to every owned fish's {@code position},
     * {@code prevPosition}, and {@code target}.
     */
    public void translateOwn(int dx, int dy, int dz) {
        for (Fish f : fish) {
            f.position = f.position.method_1031(dx, dy, dz);
            f.prevPosition = f.prevPosition.method_1031(dx, dy, dz);
            f.target = f.target.method_1031(dx, dy, dz);
        }
    }

    /** Drop this BE's own {@link #fish} list to empty, silently. */
    public void clearOwn() {
        fish.clear();
    }

    /**
     * If this BE has own fish and a cluster leader other than this BE exists,
     * move those fish into the leader's list and sync both BEs. No-op when
     * fish is empty or this BE is the leader.
     *
     * @return {@code true} when something was actually consolidated.
     */
    public boolean consolidateOntoLeaderIfNeeded() {
        // A leader, or a BE with no leader, keeps its own fish.
        if (fish.isEmpty()) return false;
        AquariumBlockEntity leader = getLeader();
        if (leader == null || leader == owner) return false;
        List<Fish> leaderList = leader.fishOwnership.fish;
        // Merging can bring in UUIDs the leader already holds, which the sweep below removes.
        leaderList.addAll(fish);
        fish.clear();
        // Sweep duplicates introduced by the merge above.
        dedupeInPlace(leaderList, "consolidateOntoLeader");
        leader.markFishChangedAndSync();
        // Both are synced because the own list is now empty and the leader list grew.
        owner.markFishChangedAndSync();
        return true;
    }

    /** Persist this BE's own {@link #fish} list. */
    public void writeData(class_11372 view) {
        // Only the own list is written; clustered members' shared fish persist through the
        // leader's entry.
        view.method_71468("Fish", FISH_LIST_CODEC, fish);
        // With snap-log on, record the world tick at write time so readData
        // can report how fresh this snapshot was.
        if (AquariumDebugCommand.featSnapLog && owner != null && owner.method_10997() != null) {
            view.method_71466("WriteTick", owner.method_10997().method_75260());
        }
    }

    /**
     * Restore this BE's own fish list, carrying client-side interpolation
     * state over from previously held fish with the same UUID.
     */
    public void readData(class_11368 view) {
        // Snap-log instrumentation: elapsed time since the last sync, and the
        // gap between the written server ticks.
        final boolean wantSnapLog = AquariumDebugCommand.featSnapLog && !fish.isEmpty();
        // -1 means there is no world, and dT is skipped.
        long now = owner != null && owner.method_10997() != null ? owner.method_10997().method_75260() : -1L;
        long dT = lastSyncTick >= 0 && now >= 0 ? now - lastSyncTick : -1L;
        long writeTick = view.method_71425("WriteTick", -1L);
        long dWriteTick = lastWriteTick >= 0 && writeTick >= 0 ? writeTick - lastWriteTick : -1L;

        // Capture old state before clear(); freshly decoded fish lack the
        // client-only interpolation state, which is transplanted below.
        Map<UUID, Fish> oldByUuid = null;
        if (!fish.isEmpty()) {
            // Presized at twice the count so the map does not need to grow while filling.
            oldByUuid = new HashMap<>(fish.size() * 2);
            for (Fish old : fish) oldByUuid.put(old.id, old);
        }

        // Without a "Fish" entry the list ends up empty.
        fish.clear();
        view.method_71426("Fish", FISH_LIST_CODEC).ifPresent(fish::addAll);

        if (oldByUuid != null) {
            for (Fish f : fish) {
                Fish old = oldByUuid.get(f.id);
                if (old == null) continue;
                // Decoded fish carry fresh values for these fields; copying them from the previous
                // instance keeps client rendering smooth and avoids a visible snap.
                f.prevPosition = old.prevPosition;
                f.prevYaw = old.prevYaw;
                f.prevPitch = old.prevPitch;
                f.bodyYaw = old.bodyYaw;
                f.limbAngle = old.limbAngle;
                f.prevLimbAngle = old.prevLimbAngle;
                f.limbDistance = old.limbDistance;
                f.prevLimbDistance = old.prevLimbDistance;
                f.pauseTicksMax = old.pauseTicksMax;

                // snap-log: per-fish delta between the old and the decoded
                // instance, logged before clientTicksSinceSync is zeroed below.
                // Only fish whose position jumped more than 0.05 blocks.
                if (wantSnapLog) {
                    double dPos = f.position.method_1022(old.position);
                    if (dPos > 0.05) {
                        class_243 dir = f.position.method_1020(old.position);
                        double dTarget = f.target.method_1022(old.target);
                        String foodChange = Objects.equals(f.targetFoodId, old.targetFoodId)
                                ? "same" : (shortId(old.targetFoodId) + "\u2192" + shortId(f.targetFoodId));
                        Aquarium.LOGGER.info(
                                "[snap] dT={} dWT={} cTk={} uuid={} dPos={} dir=({},{},{}) dTarget={} pause:{}\u2192{} age:{}\u2192{} flee:{}\u2192{} food:{} spd:{}\u2192{}",
                                dT,
                                dWriteTick,
                                old.clientTicksSinceSync,
                                shortIdNonNull(f.id),
                                fmt(dPos),
                                fmt(dir.field_1352),
                                fmt(dir.field_1351),
                                fmt(dir.field_1350),
                                fmt(dTarget),
                                old.pauseTicks,
                                f.pauseTicks,
                                old.age,
                                f.age,
                                old.fleeTicks,
                                f.fleeTicks,
                                foodChange,
                                fmt(old.currentSpeedMul),
                                fmt(f.currentSpeedMul));
                    }
                }
                // Zeroed only for fish matched by UUID; newly seen fish keep their decoded value.
                f.clientTicksSinceSync = 0;
            }
        }

        // Record this sync's tick after computing dT against the old value, so the
        // next call diffs against this call's time.
        if (now >= 0) lastSyncTick = now;
        if (writeTick >= 0) lastWriteTick = writeTick;

        // Sweep duplicate UUIDs from the incoming list.
        dedupeInPlace(fish, "readData@" + (owner != null ? owner.method_11016() : "?"));
    }

    /** Short (first-4-hex of UUID) prefix for compact log lines. */
    private static String shortId(@Nullable UUID id) {
        // Assumes the standard string form, whose first 4 characters are hex digits.
        return id == null ? "null" : id.toString().substring(0, 4);
    }

    private static String shortIdNonNull(UUID id) {
        return id.toString().substring(0, 4);
    }

    /** Format a double as a signed string with three decimals for compact log lines. */
    private static String fmt(double d) {
        // ROOT locale keeps '.' as the decimal mark; e.g. 0.5 formats as "+0.500".
        return String.format(Locale.ROOT, "%+.3f", d);
    }

    /**
     * Remove fish entries whose {@code id} duplicates an earlier entry
     * in iteration order. Lists with fewer than two entries short-circuit.
     */
    private static int dedupeInPlace(List<Fish> list, String origin) {
        if (list.size() < 2) return 0;
        Set<UUID> seen = new HashSet<>(list.size() * 2);
        int removed = 0;
        Fish firstDup = null;
        Iterator<Fish> it = list.iterator();
        while (it.hasNext()) {
            Fish f = it.next();
            // Set.add returns false for an already seen id, so the first occurrence survives.
            if (!seen.add(f.id)) {
                if (firstDup == null) firstDup = f;
                it.remove();
                removed++;
            }
        }
        if (removed > 0 && firstDup != null) {
            Aquarium.LOGGER.warn(
                    "[FishOwnership] {} dropped {} duplicate fish UUID(s); first dup uuid={} pos={} age={}",
                    origin, removed, firstDup.id, firstDup.position, firstDup.age);
        }
        return removed;
    }
}
