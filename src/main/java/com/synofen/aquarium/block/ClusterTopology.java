package com.synofen.aquarium.block;

import com.synofen.aquarium.Aquarium;
import com.synofen.aquarium.ClusterBounds;
import com.synofen.aquarium.Fish;
import com.synofen.aquarium.FishSpatialIndex;
import com.synofen.aquarium.FoodMote;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_3341;
import net.minecraft.class_3532;

import org.jetbrains.annotations.Nullable;

/**
 * Per-cluster cache: positions, interior bounds, food bounds, fish/food
 * collections, the fish spatial index and the bubble-current lookup. Results
 * are shared with the other members of the cluster.
 */
final class ClusterTopology {
    private final AquariumBlockEntity owner;

    /** World tick for which the cached cluster data are valid; {@code Long.MIN_VALUE} forces a refill. */
    private long cacheTick = Long.MIN_VALUE;
    @Nullable Set<class_2338> positions;
    @Nullable ClusterBounds interiorBoxes;
    @Nullable ClusterBounds foodBounds;
    @Nullable List<Fish> clusterFish;
    @Nullable List<FoodMote> clusterFood;
    @Nullable FishSpatialIndex fishIndex;
    boolean bubbleCurrentCached;
    double cachedBubbleCurrent;

    ClusterTopology(AquariumBlockEntity owner) {
        this.owner = owner;
    }

    /** Drop cached cluster data — the next read triggers a fresh rebuild. */
    public void invalidate() {
        cacheTick = Long.MIN_VALUE;
    }

    /** Drop the cache if the world tick has changed. Cheap O(1) when fresh. */
    void ensureFresh() {
        // With no world the tick is taken as 0, so a world-less entity keeps one cache until
        // invalidate() resets cacheTick to Long.MIN_VALUE.
        long now = owner.method_10997() == null ? 0 : owner.method_10997().method_75260();

        // Clearing everything when the tick changes, rather than on each read, lets every member
        // of a cluster share one build per tick. A sibling that was filled earlier in this tick
        // keeps its values, because its cacheTick already matches.
        if (cacheTick != now) {
            cacheTick = now;
            positions = null;
            interiorBoxes = null;
            foodBounds = null;
            clusterFish = null;
            clusterFood = null;
            fishIndex = null;
            bubbleCurrentCached = false;
            cachedBubbleCurrent = 0.0;
        }
    }

    /**
     * Flood-fill all contiguous aquarium blocks via 6-face adjacency, capped
     * at {@link AquariumBlockEntity#maxClusterSize()} cells. The result is
     * what counts as "one tank".
     */
    public Set<class_2338> getPositions() {
        ensureFresh();

        if (positions != null) return positions;

        class_1937 world = owner.method_10997();
        class_2338 pos = owner.method_11016();
        Set<class_2338> visited = new HashSet<>();

        if (world == null) {
            positions = visited;
            return visited;
        }

        Deque<class_2338> stack = new ArrayDeque<>();
        // The immutable copy matters because the position may be a mutable instance, and stored
        // keys must not change after they are added.
        stack.push(pos.method_10062());

        // The size cap is checked before each pop, so the result never holds more than
        // maxClusterSize() cells. A tank larger than that is cut at whatever cells the depth-first
        // order reached first, and different members may see different parts of it.
        while (!stack.isEmpty() && visited.size() < AquariumBlockEntity.maxClusterSize()) {
            class_2338 p = stack.pop();
            // A cell can be pushed more than once before it is visited; this check keeps it from
            // being expanded twice.
            if (!visited.add(p)) continue;

            for (class_2350 d : class_2350.values()) {
                class_2338 n = p.method_10093(d);
                if (visited.contains(n)) continue;
                if (!world.method_8320(n).method_27852(Aquarium.AQUARIUM_BLOCK)) continue;
                stack.push(n);
            }
        }

        // The shared set is the same instance handed to every sibling. A caller that changes it
        // changes the cluster view of all members until the next tick.
        positions = visited;
        // Seed sibling BlockEntities so their topologies pick up this result
        // without each running their own flood fill.
        for (class_2338 p : visited) {
            if (p.equals(pos)) continue;
            if (world.method_8321(p) instanceof AquariumBlockEntity m) {
                // Each sibling is brought onto the current tick first. Without this, its own next
                // ensureFresh() would see a stale tick and clear the value written here.
                m.getClusterTopology().ensureFresh();
                m.getClusterTopology().positions = visited;
            }
        }
        return visited;
    }

    /**
     * Uncached flood fill, always read fresh from the world rather than
     * from the cached set.
     */
    public Set<class_2338> freshFloodFill() {
        class_1937 world = owner.method_10997();
        class_2338 pos = owner.method_11016();
        Set<class_2338> visited = new HashSet<>();

        if (world == null) return visited;

        Deque<class_2338> stack = new ArrayDeque<>();
        stack.push(pos.method_10062());

        while (!stack.isEmpty() && visited.size() < AquariumBlockEntity.maxClusterSize()) {
            class_2338 p = stack.pop();
            if (!visited.add(p)) continue;

            for (class_2350 d : class_2350.values()) {
                class_2338 n = p.method_10093(d);
                if (visited.contains(n)) continue;
                if (!world.method_8320(n).method_27852(Aquarium.AQUARIUM_BLOCK)) continue;
                stack.push(n);
            }
        }

        return visited;
    }

    /**
     * Per-position interior boxes (raised above the substrate floor where one
     * exists), indexed by cell, plus the boxes of cells that carry plants or
     * a scene. Exposed faces are inset by {@link AquariumBlockEntity#wanderInset()}.
     */
    public ClusterBounds getInteriorBoxes() {
        ensureFresh();

        if (interiorBoxes != null) return interiorBoxes;

        class_1937 world = owner.method_10997();
        class_2338 pos = owner.method_11016();
        Set<class_2338> cluster = getPositions();

        List<class_238> boxes = new ArrayList<>(cluster.size());
        Map<Long, class_238> byCell = new HashMap<>(cluster.size());
        Set<Long> decoratedKeys = null;

        for (class_2338 p : cluster) {
            AquariumBlockEntity member = (world != null && world.method_8321(p) instanceof AquariumBlockEntity m) ? m : null;
            // A floor raises the bottom by an eighth of a block. For example, with wanderInset()
            // 0.1 and a floor, minY becomes y + max(0.125 + 0.025, inset or 0) = y + 0.15, even
            // when the cell below is also in the cluster.
            double floorOffset = (member != null && member.getSubstrate().hasFloor()) ? AquariumBlockEntity.FLOOR_HEIGHT : 0.0;
            // Full wanderInset() on exposed faces, zero on faces shared with a
            // cluster neighbor. The bottom also stays a little above the
            // substrate floor, if any.
            double minX = p.method_10263() + (cluster.contains(p.method_10067()) ? 0.0 : AquariumBlockEntity.wanderInset());
            double maxX = p.method_10263() + (cluster.contains(p.method_10078()) ? 1.0 : 1.0 - AquariumBlockEntity.wanderInset());
            double minY = p.method_10264() + Math.max(floorOffset + AquariumBlockEntity.wanderInset() * 0.25,
                    cluster.contains(p.method_10074()) ? 0.0 : AquariumBlockEntity.wanderInset());
            double maxY = p.method_10264() + (cluster.contains(p.method_10084()) ? 1.0 : 1.0 - AquariumBlockEntity.wanderInset());
            double minZ = p.method_10260() + (cluster.contains(p.method_10095()) ? 0.0 : AquariumBlockEntity.wanderInset());
            double maxZ = p.method_10260() + (cluster.contains(p.method_10072()) ? 1.0 : 1.0 - AquariumBlockEntity.wanderInset());
            class_238 b = new class_238(minX, minY, minZ, maxX, maxY, maxZ);
            boxes.add(b);
            // Boxes are keyed by the packed long of the cell so ClusterBounds can find them
            // without building position objects.
            byCell.put(p.method_10063(), b);

            if (member != null) {
                if (member.getSubstrate().hasPlants()) {
                    if (decoratedKeys == null) decoratedKeys = new HashSet<>();
                    decoratedKeys.add(p.method_10063());
                }

                // Scene cuboid cells are added by coordinate, even cells outside this cluster.
                // Only keys with a box in byCell reach the decorated list.
                class_3341 sc = member.getScene().getCuboid();

                if (sc != null) {
                    for (int sx = sc.method_35415(); sx <= sc.method_35418(); sx++) {
                        for (int sy = sc.method_35416(); sy <= sc.method_35419(); sy++) {
                            for (int sz = sc.method_35417(); sz <= sc.method_35420(); sz++) {
                                long k = class_2338.method_10064(sx, sy, sz);
                                if (decoratedKeys == null) decoratedKeys = new HashSet<>();
                                decoratedKeys.add(k);
                            }
                        }
                    }
                }
            }
        }

        // This is reached only when the cluster is empty, which happens when the world is null. In
        // that case a single inset box at this block stands in, so callers always get at least one
        // box.
        if (boxes.isEmpty()) {
            class_238 b = new class_238(pos.method_10263() + AquariumBlockEntity.wanderInset(),
                    pos.method_10264() + AquariumBlockEntity.wanderInset(),
                    pos.method_10260() + AquariumBlockEntity.wanderInset(),
                    pos.method_10263() + 1 - AquariumBlockEntity.wanderInset(),
                    pos.method_10264() + 1 - AquariumBlockEntity.wanderInset(),
                    pos.method_10260() + 1 - AquariumBlockEntity.wanderInset());
            boxes.add(b);
            byCell.put(pos.method_10063(), b);
        }

        List<class_238> decoratedList;
        if (decoratedKeys == null) {
            decoratedList = Collections.emptyList();
        } else {
            decoratedList = new ArrayList<>(decoratedKeys.size());
            for (Long k : decoratedKeys) {
                class_238 b = byCell.get(k);
                if (b != null) decoratedList.add(b);
            }
        }

        // The same result object is given to every sibling, like positions.
        ClusterBounds result = new ClusterBounds(byCell, boxes, decoratedList);
        interiorBoxes = result;

        // Populate siblings.
        if (world != null) {
            for (class_2338 p : cluster) {
                if (p.equals(pos)) continue;
                if (world.method_8321(p) instanceof AquariumBlockEntity m) {
                    m.getClusterTopology().ensureFresh();
                    m.getClusterTopology().interiorBoxes = result;
                }
            }
        }

        return result;
    }

    /**
     * Per-position boxes for food (mirrors {@link #getInteriorBoxes()} but
     * uses a fixed small inset instead of {@link AquariumBlockEntity#wanderInset()}).
     */
    public ClusterBounds getFoodBounds() {
        ensureFresh();
        if (foodBounds != null) return foodBounds;

        class_1937 world = owner.method_10997();
        class_2338 pos = owner.method_11016();
        Set<class_2338> cluster = getPositions();

        List<class_238> boxes = new ArrayList<>(cluster.size());
        Map<Long, class_238> byCell = new HashMap<>(cluster.size());
        // The small fixed inset lets food reach closer to the glass than fish do. The floor offset
        // is used in place of the inset, not added to it: minY = y + max(0.125, 0.05) = y + 0.125.
        final double inset = 0.05;

        for (class_2338 p : cluster) {
            double floorOffset = 0.0;
            if (world != null && world.method_8321(p) instanceof AquariumBlockEntity member
                    && member.getSubstrate().hasFloor()) {
                floorOffset = AquariumBlockEntity.FLOOR_HEIGHT;
            }
            double minX = p.method_10263() + (cluster.contains(p.method_10067()) ? 0.0 : inset);
            double maxX = p.method_10263() + (cluster.contains(p.method_10078()) ? 1.0 : 1.0 - inset);
            double minY = p.method_10264() + Math.max(floorOffset, cluster.contains(p.method_10074()) ? 0.0 : inset);
            double maxY = p.method_10264() + (cluster.contains(p.method_10084()) ? 1.0 : 1.0 - inset);
            double minZ = p.method_10260() + (cluster.contains(p.method_10095()) ? 0.0 : inset);
            double maxZ = p.method_10260() + (cluster.contains(p.method_10072()) ? 1.0 : 1.0 - inset);
            class_238 b = new class_238(minX, minY, minZ, maxX, maxY, maxZ);
            boxes.add(b);
            byCell.put(p.method_10063(), b);
        }

        if (boxes.isEmpty()) {
            class_238 b = new class_238(pos.method_10263() + inset, pos.method_10264() + inset, pos.method_10260() + inset,
                    pos.method_10263() + 1 - inset, pos.method_10264() + 1 - inset, pos.method_10260() + 1 - inset);
            boxes.add(b);
            byCell.put(pos.method_10063(), b);
        }

        // Food bounds carry no decorated boxes.
        ClusterBounds result = new ClusterBounds(byCell, boxes, Collections.emptyList());
        foodBounds = result;

        // Populate siblings.
        if (world != null) {
            for (class_2338 p : cluster) {
                if (p.equals(pos)) continue;
                if (world.method_8321(p) instanceof AquariumBlockEntity m) {
                    m.getClusterTopology().ensureFresh();
                    m.getClusterTopology().foodBounds = result;
                }
            }
        }

        return result;
    }

    /** Bounding box of the whole contiguous cluster, derived from {@link #getPositions()}. */
    public class_238 getBoundingBox() {
        class_2338 pos = owner.method_11016();
        Set<class_2338> cluster = getPositions();

        // Starting from this block keeps the box valid even if the cluster set is empty.
        int minX = pos.method_10263();
        int minY = pos.method_10264();
        int minZ = pos.method_10260();
        int maxX = pos.method_10263();
        int maxY = pos.method_10264();
        int maxZ = pos.method_10260();

        for (class_2338 p : cluster) {
            minX = Math.min(minX, p.method_10263());
            minY = Math.min(minY, p.method_10264());
            minZ = Math.min(minZ, p.method_10260());
            maxX = Math.max(maxX, p.method_10263());
            maxY = Math.max(maxY, p.method_10264());
            maxZ = Math.max(maxZ, p.method_10260());
        }

        // Block coordinates mark the lower corner of a cell, so +1 makes the max edge take in the
        // last cell: cells 3..5 give 3.0 to 6.0.
        return new class_238(minX, minY, minZ, maxX + 1, maxY + 1, maxZ + 1);
    }

    /**
     * Highest cluster block y reached by any column above the cuboid's XZ
     * footprint, looking at most 16 cells above the cuboid's top.
     */
    public int getColumnCeilingFor(class_3341 cuboid) {
        class_1937 world = owner.method_10997();

        if (world == null) return cuboid.method_35419();

        Set<class_2338> cluster = getPositions();
        int maxY = cuboid.method_35419();
        class_2338.class_2339 cursor = new class_2338.class_2339();

        for (int x = cuboid.method_35415(); x <= cuboid.method_35418(); x++) {
            for (int z = cuboid.method_35417(); z <= cuboid.method_35420(); z++) {
                int colTop = cuboid.method_35419();

                // A column stops at its first gap, so cluster cells higher up that are not joined
                // to the cuboid's top are ignored. The result is at most the cuboid's top plus 16.
                for (int dy = 1; dy <= 16; dy++) {
                    cursor.method_10103(x, cuboid.method_35419() + dy, z);
                    // The contains lookup on the mutable cursor only works because the set
                    // compares positions by coordinates. The cursor is never stored.
                    if (!cluster.contains(cursor)) break;
                    colTop = cuboid.method_35419() + dy;
                }

                if (colTop > maxY) maxY = colTop;
            }
        }

        return maxY;
    }

    /**
     * Count aquarium blocks directly above this BE's position (at most 16).
     * Single column only.
     */
    public int countCellsAbove() {
        class_1937 world = owner.method_10997();
        class_2338 pos = owner.method_11016();

        if (world == null) return 0;

        int count = 0;
        class_2338.class_2339 cursor = new class_2338.class_2339();

        for (int dy = 1; dy <= 16; dy++) {
            cursor.method_10103(pos.method_10263(), pos.method_10264() + dy, pos.method_10260());
            // This reads block states straight from the world, not the cached cluster. It can
            // count aquarium blocks that fall outside a size-capped cluster.
            if (!world.method_8320(cursor).method_27852(Aquarium.AQUARIUM_BLOCK)) break;
            count++;
        }

        return count;
    }

    /**
     * Bubble-column current at this cell (positive = upward, negative =
     * downward). Walks down from this cell through contiguous aquarium
     * BlockEntities until one has a substrate floor; if a non-aquarium block
     * comes first, the current is 0. Soul sand or soul soil give an upward
     * current, magma gives a downward one, any other floor none.
     */
    public double getBubbleCurrent() {
        ensureFresh();
        if (bubbleCurrentCached) return cachedBubbleCurrent;
        // The flag is set before the world check and the walk, so every early return, including a
        // null world or a gap in the column, caches 0.0 for the rest of this tick.
        bubbleCurrentCached = true;
        cachedBubbleCurrent = 0.0;

        class_1937 world = owner.method_10997();
        class_2338 pos = owner.method_11016();

        if (world == null) return 0.0;

        class_2338.class_2339 cursor = new class_2338.class_2339();

        // dy starts at 0, so this cell's own floor counts first; the walk covers at most 17 cells,
        // this one plus 16 below, and a column with no floor anywhere in that range yields 0.0.
        for (int dy = 0; dy <= 16; dy++) {
            cursor.method_10103(pos.method_10263(), pos.method_10264() - dy, pos.method_10260());
            if (!(world.method_8321(cursor) instanceof AquariumBlockEntity m)) return 0.0;

            class_2248 f = m.getSubstrate().getFloor();
            // A member with no floor is passed through, so the current comes from the first
            // floored cell below; water over empty cells still gets it.
            if (f == null) continue;

            if (f == class_2246.field_10114 || f == class_2246.field_22090) {
                cachedBubbleCurrent = 0.0015;
            } else if (f == class_2246.field_10092) {
                cachedBubbleCurrent = -0.0015;
            }

            // Any floor other than the two upward blocks or the downward one ends the walk with
            // 0.0 and does not look further down.
            return cachedBubbleCurrent;
        }

        return 0.0;
    }

    /**
     * Collect all fish from every aquarium BE in this cluster into one
     * cluster-wide population. Cached for the current tick.
     */
    public List<Fish> collectClusterFish() {
        ensureFresh();
        if (clusterFish != null) return clusterFish;

        class_1937 world = owner.method_10997();
        Set<class_2338> cluster = getPositions();

        List<Fish> all = null;
        for (class_2338 p : cluster) {
            if (world != null && world.method_8321(p) instanceof AquariumBlockEntity m
                && !m.getFish().isEmpty()) {
                if (all == null) all = new ArrayList<>();
                all.addAll(m.getFish());
            }
        }

        // An empty cluster shares one immutable empty list, so callers must not add to the result.
        // A non-empty result is a new list, yet the fish objects in it are the members' own.
        List<Fish> result = (all == null) ? List.of() : all;
        clusterFish = result;

        // Populate siblings.
        if (world != null) {
            for (class_2338 p : cluster) {
                if (p.equals(owner.method_11016())) continue;
                if (world.method_8321(p) instanceof AquariumBlockEntity m) {
                    m.getClusterTopology().ensureFresh();
                    m.getClusterTopology().clusterFish = result;
                }
            }
        }

        return result;
    }

    /**
     * Build (or return the cached) spatial index over this cluster's fish.
     */
    public FishSpatialIndex collectFishIndex() {
        ensureFresh();
        if (fishIndex != null) return fishIndex;

        // The index is built from the shared per-tick fish list, so it matches the fish that
        // collectClusterFish() returned this tick.
        List<Fish> all = collectClusterFish();
        FishSpatialIndex idx = new FishSpatialIndex(all);
        fishIndex = idx;

        // Populate siblings.
        class_1937 world = owner.method_10997();
        if (world != null) {
            Set<class_2338> cluster = getPositions();
            for (class_2338 p : cluster) {
                if (p.equals(owner.method_11016())) continue;
                if (world.method_8321(p) instanceof AquariumBlockEntity m) {
                    m.getClusterTopology().ensureFresh();
                    m.getClusterTopology().fishIndex = idx;
                }
            }
        }

        return idx;
    }

    /**
     * Collect all food motes from every aquarium BE in this cluster, same
     * cross-cell semantics as {@link #collectClusterFish}. Cached for the
     * current tick.
     */
    public List<FoodMote> collectClusterFood() {
        ensureFresh();
        if (clusterFood != null) return clusterFood;

        class_1937 world = owner.method_10997();
        Set<class_2338> cluster = getPositions();

        List<FoodMote> all = null;
        for (class_2338 p : cluster) {
            if (world != null && world.method_8321(p) instanceof AquariumBlockEntity m
                && !m.getFoodMotes().isEmpty()) {
                if (all == null) all = new ArrayList<>();
                all.addAll(m.getFoodMotes());
            }
        }

        List<FoodMote> result = (all == null) ? List.of() : all;
        clusterFood = result;

        // Populate siblings.
        if (world != null) {
            for (class_2338 p : cluster) {
                if (p.equals(owner.method_11016())) continue;
                if (world.method_8321(p) instanceof AquariumBlockEntity m) {
                    m.getClusterTopology().ensureFresh();
                    m.getClusterTopology().clusterFood = result;
                }
            }
        }

        return result;
    }

    /**
     * Return {@code point} unchanged if it lies inside the interior;
     * otherwise clamp it, with a small margin from the glass, into the
     * interior box containing this block's center. If there is no such box,
     * return a random valid interior point.
     */
    public class_243 clampToInterior(class_243 point) {
        ClusterBounds bounds = getInteriorBoxes();

        if (bounds.contains(point)) return point;

        // The fallback box is the one that holds this block's center, so a point that strays from
        // the interior is pulled back into the owner's own cell area.
        class_238 myBox = bounds.containingBox(class_243.method_24953(owner.method_11016()));

        if (myBox != null) {
            // The margin keeps a clamped point strictly inside the box instead of on its edge.
            // This assumes the box is wider than 0.1 on every axis.
            double margin = 0.05;
            return new class_243(
                    class_3532.method_15350(point.field_1352, myBox.field_1323 + margin, myBox.field_1320 - margin),
                    class_3532.method_15350(point.field_1351, myBox.field_1322 + margin, myBox.field_1325 - margin),
                    class_3532.method_15350(point.field_1350, myBox.field_1321 + margin, myBox.field_1324 - margin));
        }

        return randomInteriorPoint();
    }

    public class_243 randomInteriorPoint() {
        Random random = owner.getRandom();
        // The random point is uniform within one chosen box, and each coordinate stays within that
        // box's min and max.
        class_238 b = getInteriorBoxes().random(random);
        return new class_243(
            b.field_1323 + random.nextDouble() * (b.field_1320 - b.field_1323),
            b.field_1322 + random.nextDouble() * (b.field_1325 - b.field_1322),
            b.field_1321 + random.nextDouble() * (b.field_1324 - b.field_1321));
    }
}
