package com.synofen.aquarium.block;

import com.synofen.aquarium.Aquarium;
import com.synofen.aquarium.AquariumConfig;
import com.synofen.aquarium.AquariumDebugCommand;
import com.synofen.aquarium.ClusterBounds;
import com.synofen.aquarium.Fish;
import com.synofen.aquarium.FoodMote;
import com.synofen.aquarium.Plant;
import com.synofen.aquarium.Structure;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.class_11368;
import net.minecraft.class_11372;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1422;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2596;
import net.minecraft.class_2602;
import net.minecraft.class_2622;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3341;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3730;
import net.minecraft.class_3965;
import net.minecraft.class_7225;

import org.jetbrains.annotations.Nullable;

public class AquariumBlockEntity extends class_2586 {

    /**
     * Height of the tank floor within a cell, in block units.
     */
    public static final double FLOOR_HEIGHT = 0.125;

    /** Per-cell fish cap. Reads the configured {@code maxFishPerCell} each call. */
    public static int maxFish() {
        return AquariumConfig.get().maxFishPerCell;
    }
    /** Per-cell plant cap. Read from config as {@code maxPlantsPerCell}. */
    public static int maxPlants() {
        return AquariumConfig.get().maxPlantsPerCell;
    }
    /** Maximum number of cells in a cluster. Read from config as {@code maxClusterSize}. */
    public static int maxClusterSize() {
        return AquariumConfig.get().maxClusterSize;
    }
    /** Inset from the interior walls used by wandering fish. Read from config. */
    public static double wanderInset() {
        return AquariumConfig.get().wanderInset;
    }
    /** Idle fish wander speed. Read from config. */
    public static double wanderSpeed() {
        return AquariumConfig.get().wanderSpeed;
    }
    /** Motes spawned per feed; read live from config. */
    public static int foodPerClick() {
        return AquariumConfig.get().foodPerClick;
    }
    /** Maximum age of a {@link FoodMote}. Read from config. */
    public static int foodMaxAge() {
        return AquariumConfig.get().foodMaxAge;
    }

    /** Fish pool + cluster membership helpers. Returned by
     *  {@link #getFishOwnership()} for direct collaborator access. */
    final FishOwnership fishOwnership = new FishOwnership(this);
    /** Floor block + plants. Read via {@link #getSubstrate()} for callers
     *  that want the substrate state directly. */
    final SubstrateState substrate = new SubstrateState();
    /** Owns the falling food motes for this aquarium. */
    final FoodMotesState food = new FoodMotesState();
    /**
     * Shared RNG for food scatter, fish reactions, scene rerolls and relocation; not seeded, so
     * results differ on every run.
     */
    final Random random = new Random();
    /** Owns the super-structure scene state (cuboid + structure list)
     *  for this aquarium. */
    private final SceneState scene = new SceneState();
    /** Dance state: whether the cluster is currently dancing to nearby
     *  music, and the world tick at which the current dance started. */
    volatile boolean clusterDancing;
    long danceStartTime;

    /** Jukebox position captured for the current dance. Null when none. */
    @Nullable class_2338 jukeboxPos;

    /** Set when this block entity is read with captured item-form data.
     *  Not persisted. */
    transient boolean freshPlacementPending;

    /** Last known count of fish inside this cell. Served as the weak
     *  redstone power of {@link AquariumBlock}. */
    int cachedFishInCellCount = 0;

    private final ClusterTopology clusterTopology = new ClusterTopology(this);

    /** Direct access to the cluster topology. Returns the same instance
     *  every call. */
    public ClusterTopology getClusterTopology() {
        return clusterTopology;
    }

    // Thin facade over clusterTopology.
    /** Cluster-wide aggregated bubble current. */
    public double getBubbleCurrent() { return clusterTopology.getBubbleCurrent(); }
    /** Drop the cluster-topology snapshot so the next read rebuilds it. */
    public void invalidateClusterCache() { clusterTopology.invalidate(); }

    public AquariumBlockEntity(class_2338 pos, class_2680 state) {
        super(Aquarium.AQUARIUM_BLOCK_ENTITY, pos, state);
    }

    // --- Break handling ---
    /** Delegates to {@link BreakHandler} — the BE stays a dispatcher. */
    public void handleBlockBreak(class_3218 serverWorld, boolean cleanDelete) {
        BreakHandler.handle(this, serverWorld, cleanDelete);
    }

    /** Live view of the fish list held by {@link FishOwnership}. */
    public List<Fish> getFish() { return fishOwnership.fish; }

    /** Direct access to the ownership object. Returns the same
     *  instance every call. */
    public FishOwnership getFishOwnership() { return fishOwnership; }

    /**
     * Is the routing target of {@link #addFishToCluster} at capacity?
     * Returns true when the tank cannot accept another fish.
     */
    public boolean isClusterFull() {
        return fishOwnership.isClusterFull();
    }

    /**
     * BE entry point for fish insertion.
     * Delegates to {@link FishOwnership#addToCluster}.
     *
     * @return true if the fish was added somewhere, false if the cluster
     *         is at capacity.
     */
    public boolean addFishToCluster(Fish f) {
        return fishOwnership.addToCluster(f);
    }

    /**
     * Grab-up BE entry point. Delegates to {@link FishOwnership#extractNearest}.
     */
    @Nullable
    public Fish extractFishNearest(class_243 nearPoint) {
        return fishOwnership.extractNearest(nearPoint);
    }

    @Nullable public class_2248 getFloor() { return substrate.getFloor(); }
    public List<Plant> getPlants() { return substrate.getPlants(); }

    /** Direct access to the substrate-state object. Returns the
     *  same instance every call. */
    public SubstrateState getSubstrate() { return substrate; }

    /** Active food motes in this aquarium. Backed by {@link FoodMotesState} — this
     *  accessor hands out its list directly. */
    public List<FoodMote> getFoodMotes() { return food.getMotes(); }

    @Nullable public class_3341 getSceneCuboid() { return scene.getCuboid(); }

    /** Direct access to the scene-state object. Returns the same
     *  instance every call. */
    public SceneState getScene() { return scene; }

    /** This block entity's RNG. */
    public Random getRandom() { return random; }

    // Cluster-topology accessors — delegate to clusterTopology. See
    // the topology class for the actual scan/cache logic.
    public int getColumnCeilingFor(class_3341 cuboid) { return clusterTopology.getColumnCeilingFor(cuboid); }
    /** Count of aquarium cells stacked above this cell. */
    public int countAquariumCellsAbove() { return clusterTopology.countCellsAbove(); }

    /** Structure instances currently in this aquarium's scene.
     *  Owned by {@link SceneState}; this accessor exposes its list
     *  directly. */
    public List<Structure> getSceneStructures() { return scene.getStructures(); }

    /** True when this cell's {@code POWER} blockstate property is non-zero. */
    public boolean isClusterPowered() { return getClusterPower() > 0; }
    /** Raw 0..15 power level read from this cell's {@code POWER} property. */
    public int getClusterPower() {
        return method_11010().method_28500(AquariumBlock.POWER).orElse(0);
    }
    /** True when the cluster is currently in a dance state. */
    public boolean isClusterDancing() { return clusterDancing; }
    /** World tick when the current dance started. */
    public long getDanceStartTime() { return danceStartTime; }
    /** The jukebox position latched for the current dance, or null. */
    @Nullable public class_2338 getJukeboxPos() { return jukeboxPos; }

    /** Delegates to {@link ClusterEffects#recomputeClusterDance} — the
     *  BE stays a dispatcher. */
    public void recomputeClusterDance() {
        ClusterEffects.recomputeClusterDance(this);
    }

    // --- Structure placement helpers ---

    /** Cluster positions that have a floor and are not covered by a
     *  scene cuboid. */
    public Set<class_2338> availableForStructure() {
        Set<class_2338> cluster = getClusterPositions();
        // Without a world no member can be checked, so every cluster position is returned
        // unfiltered.
        if (field_11863 == null) return cluster;
        Set<class_2338> available = new HashSet<>();
        // First pass: collect every cell with a floor planted.
        for (class_2338 p : cluster) {
            if (field_11863.method_8321(p) instanceof AquariumBlockEntity member && member.substrate.hasFloor()) {
                available.add(p);
            }
        }
        // Second pass: remove any cell covered by a scene cuboid.
        for (class_2338 p : cluster) {
            if (field_11863.method_8321(p) instanceof AquariumBlockEntity member && member.scene.getCuboid() != null) {
                available.removeAll(Structure.cellsInside(member.scene.getCuboid()));
            }
        }
        return available;
    }

    /** Finds the AquariumBlockEntity whose scene cuboid contains {@code clicked}.
     *  Scans the cluster. Returns {@code null} if the click is
     *  not inside any scene. */
    @Nullable
    public AquariumBlockEntity findSceneOwner(class_2338 clicked) {
        if (field_11863 == null) return null;
        for (class_2338 p : getClusterPositions()) {
            if (field_11863.method_8321(p) instanceof AquariumBlockEntity member
                && member.scene.getCuboid() != null && member.scene.getCuboid().method_14662(clicked)) return member;
        }
        return null;
    }

    public void rerollScene() { scene.reroll(random); }

    /** Punch entry. Plays a sound and scatters the cluster's fish away
     *  from the punch point; the leader is synced when any fish reacted. */
    public void handlePunch(class_243 punchPoint) {
        // Server only; the sound plays even when the cluster holds no fish.
        if (!(field_11863 instanceof class_3218 serverWorld)) return;
        serverWorld.method_8396(null, method_11016(), class_3417.field_14583,
                class_3419.field_15245, 1.2F, 0.7F);
        ClusterBounds bounds = getClusterFoodBounds();
        List<Fish> all = fishOwnership.clusterFish();
        if (all.isEmpty()) return;
        int reacted = 0;
        for (Fish f : all) {
            if (f.scatterFrom(punchPoint, random, bounds)) {
                reacted++;
            }
        }
        if (AquariumDebugCommand.featSnapLog) {
            Aquarium.LOGGER.info("[snap] handlePunch t={} pos={} reacted={}/{}",
                    serverWorld.method_75260(), punchPoint, reacted, all.size());
        }
        // Only the leader is synced, so fish state for the whole cluster travels with the leader's
        // block entity.
        if (reacted > 0) {
            AquariumBlockEntity leader = fishOwnership.getLeader();
            if (leader != null) leader.markDirtyAndSync();
        }
    }

    /** Cluster-wide bounding box, read from the topology cache. */
    public class_238 getClusterBoundingBox() { return clusterTopology.getBoundingBox(); }

    /** Whether this cell is allowed to host or retain substrate state.
     *  A cell directly above another aquarium block must not hold
     *  floor/plant/scene state of its own. */
    boolean canHaveSubstrate() {
        // With no world attached the answer defaults to true, so reading data before the world is
        // set keeps substrate.
        return field_11863 == null
                || !field_11863.method_8320(field_11867.method_10074()).method_27852(Aquarium.AQUARIUM_BLOCK);
    }

    /** Drops this BE's plants + floor + any scene structures covering this
     *  cell. Fired by {@link AquariumBlock#onBlockAdded}
     *  when the block below becomes an aquarium block. */
    public void dropSubstrate(class_3218 serverWorld) {
        // The owning scene may belong to another cluster member, so the cluster is scanned for a
        // cuboid containing this cell.
        boolean hasSubstrate = substrate.hasContent();
        // Find the cluster member whose scene cuboid contains this cell.
        AquariumBlockEntity sceneOwner = null;
        if (field_11863 != null) {
            for (class_2338 cp : getClusterPositions()) {
                if (!(field_11863.method_8321(cp) instanceof AquariumBlockEntity m)) continue;
                class_3341 cb = m.scene.getCuboid();
                if (cb != null && cb.method_14662(field_11867)) {
                    sceneOwner = m;
                    break;
                }
            }
        }
        // Nothing to strip, so no drops and no sync.
        if (!hasSubstrate && sceneOwner == null) return;

        for (Plant p : substrate.getPlants()) {
            class_2248.method_9577(serverWorld, field_11867, p.asItem());
        }
        class_2248 existingFloor = substrate.getFloor();
        if (existingFloor != null) {
            class_2248.method_9577(serverWorld, field_11867, new class_1799(existingFloor.method_8389()));
        }
        substrate.clearAll();
        // Stripped scene structures return as item drops. Owner may be us or
        // another BE in the cluster.
        if (sceneOwner != null) {
            for (Structure s : sceneOwner.scene.getStructures()) {
                class_2248.method_9577(serverWorld, field_11867, new class_1799(s.asItem()));
            }
            sceneOwner.scene.clear();
            // A scene owned by a different member must sync itself; this cell syncs just below.
            if (sceneOwner != this) sceneOwner.markDirtyAndSync();
        }
        markDirtyAndSync();
    }

    /** Delegates to {@link ClusterEffects#recomputeClusterPower} —
     *  the BE stays a dispatcher. */
    public void recomputeClusterPower() {
        ClusterEffects.recomputeClusterPower(this);
    }

    /** Server-only: fresh flood fill of the cluster, bypassing the cache. */
    Set<class_2338> freshClusterFloodFill(class_3218 serverWorld) {
        return clusterTopology.freshFloodFill();
    }

    public Set<class_2338> getClusterPositions() { return clusterTopology.getPositions(); }
    public ClusterBounds getClusterInteriorBoxes() { return clusterTopology.getInteriorBoxes(); }
    public ClusterBounds getClusterFoodBounds() { return clusterTopology.getFoodBounds(); }

    /** Spawns a shower of {@link FoodMote} records near the top of this
     *  cell's tank, plays a sound and syncs. */
    public void sprinkleFoodAt(class_3218 serverWorld) {
        // Motes start just under the cell top, 0.95 above its base, in a small patch around x and
        // z offsets of 0.4 plus or minus 0.1.
        double topY = field_11867.method_10264() + 0.95;
        for (int i = 0; i < foodPerClick(); i++) {
            double x = field_11867.method_10263() + 0.4 + (random.nextDouble() - 0.5) * 0.2;
            double y = topY - random.nextDouble() * 0.05;
            double z = field_11867.method_10260() + 0.4 + (random.nextDouble() - 0.5) * 0.2;
            double vx = (random.nextDouble() - 0.5) * 0.05;
            // A slight downward bias, -0.005 plus up to ±0.01, so motes usually begin sinking.
            double vy = -0.005 + (random.nextDouble() - 0.5) * 0.02;
            double vz = (random.nextDouble() - 0.5) * 0.05;
            food.add(new FoodMote(UUID.randomUUID(), new class_243(x, y, z), new class_243(vx, vy, vz), 0));
        }
        serverWorld.method_8396(null, field_11867, class_3417.field_14737,
                class_3419.field_15245, 0.4F, 1.6F);
        markDirtyAndSync();
    }

    /** Clamp a point into the cluster interior. */
    public class_243 clampToClusterInterior(class_243 point) {
        return clusterTopology.clampToInterior(point);
    }

    /** Random point inside the cluster interior. */
    public class_243 randomInteriorPoint() {
        return clusterTopology.randomInteriorPoint();
    }

    /** Right-click entry. Delegates to
     *  {@link InteractionRouter#route} — the BE stays a
     *  dispatcher. */
    public class_1269 handleInteract(class_1657 player, class_1799 stack,
                                     class_1268 hand, class_3965 hit) {
        return InteractionRouter.route(this, player, stack, hand, hit);
    }

    /** Pack this BE's state into a {@link class_2487} suitable for embedding
     *  as block entity data on a silk-touched item drop. Thin delegator to
     *  {@link CaptureRestore#captureForSilkTouch}. */
    public class_2487 captureForSilkTouch(class_7225.class_7874 registries) {
        return CaptureRestore.captureForSilkTouch(this, registries);
    }

    /** Clear the state that {@link #captureForSilkTouch} packs into the
     *  item drop. Called from {@link AquariumBlock#onBreak}
     *  after the silk-touch drop. Thin delegator to
     *  {@link CaptureRestore#clearForSilkTouch}. */
    public void clearForSilkTouch() {
        CaptureRestore.clearForSilkTouch(this);
    }

    /**
     * Returns this BE's plants + floor + scene structures as a list of
     * items to drop, and clears them out.
     */
    public List<class_1799> migrateOrDropContents(Set<class_2338> survivingCells) {
        // Capacity is the plant count plus one slot for the floor and one extra.
        List<class_1799> drops = new ArrayList<>(substrate.plantCount() + 2);
        for (Plant p : substrate.getPlants()) {
            drops.add(p.asItem());
        }
        class_2248 droppedFloor = substrate.getFloor();
        if (droppedFloor != null) {
            drops.add(new class_1799(droppedFloor.method_8389()));
        }
        // Substrate and scene are cleared after their items are listed, so a second call returns
        // an empty list.
        substrate.clearAll();
        for (Structure s : scene.getStructures()) {
            drops.add(new class_1799(s.asItem()));
        }
        scene.clear();
        return drops;
    }

    /** Spawns the fish record's stored entity at the fish's position. */
    static void spawnFishAsEntity(class_3218 serverWorld, Fish f) {
        // A copy of the stored NBT is passed so spawning cannot change the fish record; a failed
        // load spawns nothing.
        class_1297 entity = class_1299.method_71371(f.entityNbt.method_10553(), serverWorld,
                class_3730.field_16473, e -> e);
        if (entity == null) return;
        entity.method_5814(f.position.field_1352, f.position.field_1351, f.position.field_1350);
        // Marked as coming from a bucket so the fish does not despawn.
        if (entity instanceof class_1422 fishEntity) {
            fishEntity.method_6454(true);
        }
        serverWorld.method_8649(entity);
    }

    private static void giveOrDrop(class_1657 player, class_1799 stack) {
        // Whatever the inventory cannot take is dropped at the player.
        if (!player.method_31548().method_7394(stack)) {
            player.method_7328(stack, false);
        }
    }

    // --- Server tick ---

    /** Server-side tick entry. Delegates the per-phase sequence to
     *  {@link TickPipeline#serverTick} — the BE stays a
     *  thin dispatcher. */
    public static void serverTick(class_1937 world, class_2338 pos, class_2680 state, AquariumBlockEntity be) {
        TickPipeline.serverTick(world, pos, be);
    }

    /** Client-side tick entry. Delegates the per-phase sequence to
     *  {@link TickPipeline#clientTick} — the BE stays a
     *  thin dispatcher. */
    public static void clientTick(class_1937 world, class_2338 pos, class_2680 state, AquariumBlockEntity be) {
        TickPipeline.clientTick(world, pos, be);
    }

    // --- Sync ---

    void markDirtyAndSync() {
        method_5431();
        if (field_11863 instanceof class_3218 serverWorld) {
            // Marks the block for an update so the packet from getUpdatePacket reaches clients.
            serverWorld.method_14178().method_14128(field_11867);
        }
    }

    /** Public wrapper around {@link #markDirtyAndSync()} for cross-BE callers. */
    public void markFishChangedAndSync() {
        markDirtyAndSync();
    }

    /** Server tick hook — relocates fish that ended up outside the cluster
     *  bounds. Delegates to {@link FishOwnership#relocateStranded}. */
    public boolean relocateStrandedFish() {
        ClusterBounds checkBounds = getClusterFoodBounds();
        ClusterBounds relocateBounds = getClusterInteriorBoxes();
        // Fish are tested against the food bounds but relocated into the interior boxes, so a
        // relocated fish lands inside the region it is tested against.
        return fishOwnership.relocateStranded(checkBounds, relocateBounds, random);
    }

    /** Block entity update packet for syncing this BE to clients. */
    @Nullable
    @Override
    public class_2596<class_2602> method_38235() {
        // The update packet is built from this block entity's initial-chunk data, the full NBT.
        return class_2622.method_38585(this);
    }

    /** Initial chunk data: the full block entity NBT. */
    @Override
    public class_2487 method_16887(class_7225.class_7874 registries) {
        return method_38244(registries);
    }

    @Override
    public void method_57569(class_11372 view) {
        super.method_57569(view);
        CaptureRestore.writeCopiedStackData(this, view);
    }

    /** Delegates to {@link CaptureRestore#applyFreshPlacementSideEffects}. */
    void applyFreshPlacementSideEffects(class_3218 serverWorld) {
        CaptureRestore.applyFreshPlacementSideEffects(this, serverWorld);
    }

    @Override
    protected void method_11007(class_11372 view) {
        super.method_11007(view);
        fishOwnership.writeData(view);
        substrate.writeData(view);
        scene.writeData(view);
        // Dance state is only written while dancing; DanceStart is written
        // alongside Dancing so a reader sees a consistent pair.
        if (clusterDancing) {
            view.method_71468("Dancing", Codec.BOOL, true);
            view.method_71468("DanceStart", Codec.LONG, danceStartTime);
            if (jukeboxPos != null) {
                view.method_71468("Jukebox", class_2338.field_25064, jukeboxPos);
            }
        }
        food.writeData(view);
    }

    @Override
    protected void method_11014(class_11368 view) {
        super.method_11014(view);
        fishOwnership.readData(view);
        // Old values are snapshotted before reading so a change can trigger the client rebake.
        class_2248 oldFloor = substrate.getFloor();
        boolean oldDancing = clusterDancing;
        int oldPlantCount = substrate.plantCount();
        class_3341 oldSceneCuboid = scene.getCuboid();
        int oldSceneCount = scene.size();
        substrate.readData(view);
        clusterDancing = view.method_71426("Dancing", Codec.BOOL).orElse(false);
        danceStartTime = view.method_71426("DanceStart", Codec.LONG).orElse(0L);
        jukeboxPos = view.method_71426("Jukebox", class_2338.field_25064).orElse(null);
        scene.readData(view);
        food.readData(view);
        // Item-form capture: translate the captured state from the
        // original position and mark the placement as pending.
        view.method_71426("CapturedFromPos", Codec.LONG).ifPresent(originalPosLong -> {
            class_2338 originalPos = class_2338.method_10092(originalPosLong);
            CaptureRestore.applyCaptureTranslation(this, originalPos);
            freshPlacementPending = true;
        });
        // Anchor the food-mote interpolation on the freshly read state.
        food.resetInterpolation();
        // Client side: rebake when substrate, scene or dance state changed.
        boolean substrateChanged = oldFloor != substrate.getFloor()
                || oldPlantCount != substrate.plantCount();
        boolean sceneChanged = !Objects.equals(oldSceneCuboid, scene.getCuboid())
                || oldSceneCount != scene.size();
        boolean danceChanged = oldDancing != clusterDancing;
        // Rebake runs only on a client world with the hook set, and only when a visible state
        // changed; plant changes are detected by count alone.
        if (field_11863 != null && !(field_11863 instanceof class_3218)
                && clientRebakeHook != null
                && (substrateChanged || danceChanged || sceneChanged)) {
            clientRebakeHook.accept(field_11867);
        }
    }

    /**
     * Client-side rebake hook invoked by {@link #method_11014} when substrate,
     * scene or dance state changes via NBT. Lives on the common-side BE so the
     * common class needs no renderer dependency. Remains {@code null}
     * unless the client sets it.
     */
    public static @Nullable Consumer<class_2338> clientRebakeHook = null;

}
