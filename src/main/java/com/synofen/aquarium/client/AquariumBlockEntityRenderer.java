package com.synofen.aquarium.client;

import com.synofen.aquarium.Aquarium;
import com.synofen.aquarium.AquariumDebugCommand;
import com.synofen.aquarium.Fish;
import com.synofen.aquarium.FoodMote;
import com.synofen.aquarium.Plant;
import com.synofen.aquarium.block.AquariumBlockEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_10042;
import net.minecraft.class_11659;
import net.minecraft.class_11683;
import net.minecraft.class_12075;
import net.minecraft.class_12249;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1454;
import net.minecraft.class_1680;
import net.minecraft.class_1799;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3730;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4608;
import net.minecraft.class_5614;
import net.minecraft.class_827;
import net.minecraft.class_897;
import net.minecraft.class_898;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

/**
 * Renders fish, food motes and bubbles inside an aquarium tank.
 *
 * <p>Each fish is drawn through a hidden "ghost" entity kept in {@link #ghostCache}.
 * Each frame:
 * <ol>
 *   <li>Set the ghost's position to the interpolated (prevPosition, position)
 *       at {@code tickProgress}.</li>
 *   <li>If {@code fish.pauseTicks > 0}, take yaw/pitch from the fish's pause pose;
 *       otherwise lerp them from the fish's prev/current values.</li>
 *   <li>If a sim tick has passed since the last update, re-extract the render
 *       state from the ghost; otherwise only advance the state's age.</li>
 *   <li>Render either through {@link BatchedFishRenderer} or directly via the
 *       entity renderer.</li>
 * </ol>
 */
@Environment(EnvType.CLIENT)
public class AquariumBlockEntityRenderer implements class_827<AquariumBlockEntity, AquariumRenderState> {

    /** Scale applied before drawing a fish. */
    private static final float FISH_SCALE = 0.5f;

    /** Scale applied before drawing a food mote. */
    private static final float FOOD_SCALE = 0.2f;

    private final class_898 entityDispatcher;
    private final Map<UUID, GhostHolder> ghostCache = new HashMap<>();

    /** Ghost entities for food motes, keyed by mote UUID. */
    private final Map<UUID, class_1680> foodGhostCache = new HashMap<>();
    private @Nullable class_10017 cachedFoodState;

    /** Bubbles collected during the frame as {relX, relY, relZ, scale}. */
    private final List<float[]> pendingBubbles = new ArrayList<>();

    public AquariumBlockEntityRenderer(class_5614.class_5615 ctx) {
        this.entityDispatcher = ctx.comp_4538();
    }

    @Override
    public AquariumRenderState method_74335() {
        return new AquariumRenderState();
    }

    /**
     * Returning true means the renderer is not culled by the block's own bounds.
     */
    public boolean method_3563() {
        // Entities inside the tank must remain visible when they swim outside
        // the block's nominal 1×1×1 AABB.
        return true;
    }

    @Override
    public void method_74331(AquariumBlockEntity be, AquariumRenderState state, float tickProgress,
                             class_243 cameraPos,
                             class_11683.@Nullable class_11792 crumblingOverlay) {
        class_827.super.method_74331(be, state, tickProgress, cameraPos, crumblingOverlay);
        // The lists are taken from the block entity as given. Render code must only read them,
        // because extraction and submit may run at different times.
        state.fishes = be.getFish();
        state.foodMotes = be.getFoodMotes();
        state.plants = be.getPlants();
        state.tickProgress = tickProgress;
        state.clusterPower = be.getClusterPower();
        state.clusterPowered = state.clusterPower > 0;
        double current = be.getBubbleCurrent();
        // Only the sign of the current is kept; its size doesn't affect rendering.
        state.bubbleColumnSign = current > 0 ? 1 : (current < 0 ? -1 : 0);
    }

    @Override
    public void method_3569(AquariumRenderState state, class_4587 matrices,
                        class_11659 queue, class_12075 cameraState) {
        class_310 mc = class_310.method_1551();
        class_1937 world = mc.field_1687;
        if (world == null) return;

        // Reset per-frame bubble batch. submitPreparedBubble populates this; the
        // actual quads are emitted in flushPendingBubbles at the end of the frame.
        pendingBubbles.clear();

        // Bubble column inside the tank, gated by state.bubbleColumnSign so
        // tanks without a current skip the work.
        if (state.bubbleColumnSign != 0) {
            // The tank-wide bubble column is drawn only while the block entity reports a non-zero
            // current.
            renderBubbles(world, state, matrices, queue, cameraState);
        }

        // Food motes: drawn only when present, through ghost entities.
        if (!state.foodMotes.isEmpty()) {
            pruneStaleFoodGhosts(state);
            for (FoodMote mote : state.foodMotes) {
                renderFoodMote(world, state, mote, matrices, queue, cameraState);
            }
        }

        if (!state.fishes.isEmpty()) {
            // The sweep runs before this frame's fish touch their ghosts, so it only evicts ghosts
            // left idle for the full 30 seconds.
            purgeOldGhosts();

            for (Fish fish : state.fishes) {
                renderFish(world, state, fish, matrices, queue, cameraState);
            }
            // Flush grouped (batched) fish after every fish has been added, so
            // all same-species fish share one batch.
            BatchedFishRenderer.flush(matrices, queue);

            ensureBubbleGhost(world);

            // Idle bubbles per fish. Each bubble is only prepared here; the
            // actual submit is deferred to flushPendingBubbles at the end of the frame.
            for (Fish fish : state.fishes) {
                renderFishBubble(world, state, fish, matrices, queue, cameraState);
            }
        }

        // Periodic bubbles rising from each plant's XZ position.
        if (!state.plants.isEmpty()) {
            int idx = 0;
            for (Plant plant : state.plants) {
                renderPlantBubble(world, state, plant, idx++, matrices, queue, cameraState);
            }
        }

        // Second pass across fish — detect reactive events:
        //   - Puffer: puff state rising to 2
        //   - Any fish whose fleeTicks rises to 25 or more = just started fleeing.
        for (Fish fish : state.fishes) {
            // This runs every frame, even with no fish, though then there is nothing to check.
            // Trigger memory for fish that have left is never cleared here.
            detectReactiveEvents(world, state, fish);
        }
        // Render active bursts.
        renderReactiveBursts(world, state, matrices, queue, cameraState);

        // Emit all accumulated bubbles as a single batch.
        flushPendingBubbles(matrices, queue, state);
    }

    // ---- bubbles ---------------------------------------------------------------
    //
    // Bubble emission goes through the shared {@link #pendingBubbles} batch +
    // {@link #flushPendingBubbles} submit — one flush at the end of the frame
    // paints all bubbles from one submit closure, as camera-facing quads
    // billboarded manually with a Quaternionf.

    /** Cached bubble render layer, created lazily on the first flush. */
    private @Nullable class_1921 cachedBubbleLayer;

    /** Bubble-quad texture. */
    private static final class_2960 BUBBLE_TEXTURE =
        class_2960.method_60655(Aquarium.MOD_ID, "textures/item/bubble.png");

    /** Scratch vector reused every vertex emit to hold the rotated quad corner
     *  offset, avoiding per-vertex allocation. */
    private final Vector3f scratchVec = new Vector3f();

    /** Anchor per fish (keyed by UUID) for periodic bubbles. Set at the start of
     *  each bubble cycle so the bubble doesn't follow the fish while it rises. */
    private final Map<UUID, class_243> bubbleAnchorByFishId = new HashMap<>();

    // ---- trigger-state memory for reactive bursts --------------------------
    /** Last frame's {@link Fish#fleeTicks} per fish, so we can detect the rising
     *  edge across the burst threshold. */
    private final Map<UUID, Integer> lastFleeTicksByFishId = new HashMap<>();
    /** Last frame's puffer puff state, so we detect transitions to state 2. */
    private final Map<UUID, Integer> lastPuffStateByFishId = new HashMap<>();

    /** Burst-event record. One active per fish (newer bursts overwrite). */
    @Environment(EnvType.CLIENT)
    private static class ReactiveBurst {
        class_243 anchor;
        long startTick;
        /** The block entity whose render call draws the burst. */
        class_2338 owner;
        ReactiveBurst(class_243 anchor, long startTick, class_2338 owner) {
            this.anchor = anchor;
            this.startTick = startTick;
            this.owner = owner;
        }
    }
    /** UUID → active reactive burst. Removed once the burst lifetime has elapsed. */
    private final Map<UUID, ReactiveBurst> reactiveBurstByFishId = new HashMap<>();
    /** Reactive-burst duration in world ticks. */
    private static final int REACTIVE_BURST_LIFETIME = 25;

    /** Number of bubbles per reactive burst. */
    private static final int REACTIVE_BURST_BUBBLES = 4;

    /**
     * Prepares a bubble for the end-of-frame batch flush in
     * {@link #flushPendingBubbles}. Computes the block-relative world position
     * and appends it to {@code pendingBubbles}. The actual vertex emission +
     * {@code queue.method_73483} submit is deferred to {@code flushPendingBubbles}.
     */
    private void submitPreparedBubble(double bx, double by, double bz, float scale,
                                      AquariumRenderState state, class_4587 matrices,
                                      class_11659 queue, class_12075 cameraState) {
        // Stored relative to the block origin as floats. This keeps precision at large world
        // coordinates and matches the block-local matrix.
        pendingBubbles.add(new float[]{
            (float) (bx - state.field_62673.method_10263()),
            (float) (by - state.field_62673.method_10264()),
            (float) (bz - state.field_62673.method_10260()),
            scale
        });
    }

    /**
     * Emits all pending bubbles in a single {@code queue.method_73483} call.
     * Called once at the end of {@link #method_3569}.
     */
    private void flushPendingBubbles(class_4587 matrices, class_11659 queue, AquariumRenderState state) {
        if (pendingBubbles.isEmpty()) return;

        if (cachedBubbleLayer == null) {
            cachedBubbleLayer = class_12249.method_76000(BUBBLE_TEXTURE);
        }
        // The batch is copied to an array because the submit closure may run after this method
        // returns, and pendingBubbles is cleared and refilled on the next frame.
        float[][] bubbles = pendingBubbles.toArray(new float[0][]);
        // Both branches give full-bright light, so bubbles always ignore the tank's light level.
        int light = state.clusterPowered ? 0xF000F0 : 0xF000F0;
        // The camera rotation is read once per flush, so every bubble in the batch faces the same
        // way.
        Quaternionf cameraRot = class_310.method_1551()
            .field_1773.method_19418().method_23767();

        queue.method_73483(matrices, cachedBubbleLayer, (matricesEntry, vertexConsumer) -> {
            var matrix = matricesEntry.method_23761();
            for (float[] b : bubbles) {
                float relX = b[0], relY = b[1], relZ = b[2], scale = b[3];
                emitBillboardQuad(vertexConsumer, matrix, cameraRot, relX, relY, relZ, scale, light);
            }
        });

        pendingBubbles.clear();
    }

    /**
     * Emits a single billboarded quad (4 vertices) at local
     * {@code (cx, cy, cz)} with half-size {@code h = scale*0.5f}. Reuses the
     * shared {@link #scratchVec} to avoid per-vertex allocation.
     */
    private void emitBillboardQuad(class_4588 vc,
                                   Matrix4f matrix,
                                   Quaternionf cameraRot,
                                   float cx, float cy, float cz,
                                   float scale,
                                   int light) {
        float h = scale * 0.5f;
        // (lx, ly, u, v) — corners as camera-space offsets + texture coords
        emitBillboardVertex(vc, matrix, cameraRot, cx, cy, cz, -h, -h, 0.0f, 1.0f, light);
        emitBillboardVertex(vc, matrix, cameraRot, cx, cy, cz, -h,  h, 0.0f, 0.0f, light);
        emitBillboardVertex(vc, matrix, cameraRot, cx, cy, cz,  h,  h, 1.0f, 0.0f, light);
        emitBillboardVertex(vc, matrix, cameraRot, cx, cy, cz,  h, -h, 1.0f, 1.0f, light);
    }

    /** Allocation-free vertex emit: rotates a camera-space offset via the shared
     *  {@link #scratchVec}, adds the bubble position, writes via the fluent
     *  vertex chain. */
    private void emitBillboardVertex(class_4588 vc,
                                    Matrix4f matrix,
                                    Quaternionf cameraRot,
                                    float cx, float cy, float cz,
                                    float lx, float ly,
                                    float u, float v,
                                    int light) {
        // The corner starts on the camera plane and is turned by the camera rotation, so the quad
        // always faces the viewer.
        scratchVec.set(lx, ly, 0);
        scratchVec.rotate(cameraRot);
        // The normal is fixed at +Y and the overlay is the no-overlay value, so bubble shading
        // doesn't depend on which way the quad faces.
        vc.method_22918(matrix, cx + scratchVec.x, cy + scratchVec.y, cz + scratchVec.z)
            .method_1336(255, 255, 255, 255)
            .method_22913(u, v)
            .method_22922(class_4608.field_21444)
            .method_60803(light)
            .method_22914(0f, 1f, 0f);
    }

    /**
     * Render a single food mote using a persistent ghost entity.
     * Position is lerped between the mote's previous and current position.
     */
    private void renderFoodMote(class_1937 world, AquariumRenderState state, FoodMote mote,
                                class_4587 matrices, class_11659 queue,
                                class_12075 cameraState) {
        class_1680 entity = foodGhostCache.computeIfAbsent(mote.id, id -> {
            class_1799 stack = new class_1799(Aquarium.FOOD_MOTE_ITEM);
            return new class_1680(world, 0, 0, 0, stack);
        });

        class_243 lerped = mote.prevPos.method_35590(mote.pos, state.tickProgress);
        entity.method_23327(lerped.field_1352, lerped.field_1351, lerped.field_1350);
        // The old-position fields are set equal to the current position so the renderer's
        // interpolation cannot pull the mote back toward its origin.
        entity.field_6038 = lerped.field_1352;
        entity.field_5971 = lerped.field_1351;
        entity.field_5989 = lerped.field_1350;
        entity.field_6014 = lerped.field_1352;
        entity.field_6036 = lerped.field_1351;
        entity.field_5969 = lerped.field_1350;

        class_897<?, ?> raw = entityDispatcher.method_3953(entity);
        if (raw == null) return;
        @SuppressWarnings("unchecked")
        class_897<class_1297, class_10017> renderer =
                (class_897<class_1297, class_10017>) raw;

        // One render state is shared by every mote, since each mote is extracted into it and drawn
        // right away before the next one.
        if (cachedFoodState == null) {
            cachedFoodState = renderer.method_55269();
        }
        try {
            // If extraction fails, only this mote is skipped; the frame carries on with the rest.
            renderer.method_62354(entity, cachedFoodState, state.tickProgress);
        } catch (Throwable ignored) {
            return;
        }

        matrices.method_22903();
        // The translation is made block-relative because the matrix stack is already placed at the
        // block origin.
        matrices.method_22904(
            lerped.field_1352 - state.field_62673.method_10263(),
            lerped.field_1351 - state.field_62673.method_10264(),
            lerped.field_1350 - state.field_62673.method_10260());
        // Shrink the ghost to pellet size.
        matrices.method_22905(FOOD_SCALE, FOOD_SCALE, FOOD_SCALE);

        try {
            renderer.method_3936(cachedFoodState, matrices, queue, cameraState);
        } catch (Throwable ignored) {}

        // Pop whether or not the render threw, so the stack stays balanced for the rest of the
        // frame.
        matrices.method_22909();
    }

    /** Remove cached food-mote ghosts whose motes are gone. */
    private void pruneStaleFoodGhosts(AquariumRenderState state) {
        // A linear scan per cached ghost, so cost grows with motes × ghosts.
        Iterator<Map.Entry<UUID, class_1680>> it = foodGhostCache.entrySet().iterator();
        outer:
        while (it.hasNext()) {
            UUID id = it.next().getKey();
            for (FoodMote m : state.foodMotes) {
                if (m.id.equals(id)) continue outer;
            }
            it.remove();
        }
    }

    /**
     * Render a single fish at its lerped position through its cached ghost entity.
     */
    private void renderFish(class_1937 world, AquariumRenderState state, Fish fish,
                            class_4587 matrices, class_11659 queue,
                            class_12075 cameraState) {
        // --- ghost resolution + mutation ------------------------------------
        GhostHolder ghost = getOrCreateGhost(world, fish);
        if (ghost == null) return;
        // Touch the ghost so purgeOldGhosts() knows it's live.
        ghost.lastTouchedNanos = System.nanoTime();

        // Lerp position (from prev physics sim tick to current sim tick)
        class_243 lerped = fish.prevPosition.method_35590(fish.position, state.tickProgress);
        class_1297 entity = ghost.entity;
        entity.method_23327(lerped.field_1352, lerped.field_1351, lerped.field_1350);
        // The previous-position fields are set to the same lerped value. This way the renderer's
        // own interpolation between old and new positions gives this exact point, whatever partial
        // tick it uses.
        entity.field_6038 = lerped.field_1352;
        entity.field_5971 = lerped.field_1351;
        entity.field_5989 = lerped.field_1350;
        entity.field_6014 = lerped.field_1352;
        entity.field_6036 = lerped.field_1351;
        entity.field_5969 = lerped.field_1350;

        // Yaw + pitch — interpolated during normal swimming, taken from the
        // fish's pause pose while it is paused.
        float ryaw, rpitch;
        if (fish.pauseTicks > 0) {
            float af = fish.age + state.tickProgress;
            ryaw   = fish.renderYawDuringPause(af);
            rpitch = fish.renderPitchDuringPause(af);
        } else {
            ryaw   = class_3532.method_17821(state.tickProgress, fish.prevYaw, fish.yaw);
            rpitch = class_3532.method_16439(state.tickProgress, fish.prevPitch, fish.pitch);
        }
        entity.method_36456(ryaw);
        entity.field_5982 = ryaw;
        entity.method_36457(rpitch);
        entity.field_6004 = rpitch;

        // --- Age + walk animation --------------------------------------------
        // ghost.lastSeenFishAge tracks whether the fish's sim-age changed since
        // the previous frame; the walk animation advances only once per sim tick.
        entity.field_6012 = fish.age;
        if (entity instanceof class_1309 living) {
            living.field_6283 = ryaw;
            living.field_6220 = ryaw;
            living.field_6241 = ryaw;
            living.field_6259 = ryaw;

            // The animation is stepped once per sim tick rather than once per frame. Otherwise a
            // higher frame rate would make the tail animate faster.
            if (fish.age != ghost.lastSeenFishAge) {
                // Advance the walk animation with the fish's limb distance.
                living.field_42108.method_48568(fish.limbDistance, 0.4f, 1.0f);
                ghost.lastSeenFishAge = fish.age;
            }
        }

        // Puffer inflation follows the fish's timestamp-based puff state.
        if (entity instanceof class_1454 puffer) {
            puffer.method_6596(fish.currentPuffState(world.method_75260()));
        }

        // --- Resolve cached renderer + entity state ---------------------------
        // Resolved once per ghost, then reused.
        class_897<class_1297, class_10017> renderer = ghost.renderer;
        if (renderer == null) {
            class_897<?, ?> raw = entityDispatcher.method_3953(entity);
            if (raw == null) return;
            @SuppressWarnings("unchecked")
            class_897<class_1297, class_10017> r =
                    (class_897<class_1297, class_10017>) raw;
            renderer = r;
            ghost.renderer = r;
        }
        if (ghost.entityState == null) {
            ghost.entityState = renderer.method_55269();
        }

        // Re-extract the render state only when a sim tick has passed since the
        // last update (or it was never updated); in between, only the state's
        // age advances with tickProgress.
        boolean tickAdvanced = ghost.lastUpdateTickAge != fish.age
                            || ghost.lastUpdateTime < 0;
        emitFishLogIfEnabled(world, fish, ghost, state, tickAdvanced, lerped, this);

        if (tickAdvanced) {
            try {
                // If extraction fails, the fish is skipped for this frame. Because
                // lastUpdateTickAge is left unchanged, the next frame tries again.
                renderer.method_62354(entity, ghost.entityState, state.tickProgress);
            } catch (Throwable ignored) {
                return;
            }
            ghost.lastUpdateTickAge = fish.age;
            ghost.lastUpdateTime = System.nanoTime();
            if (ghost.entityState instanceof class_10042 livingState) {
                livingState.field_53458 = true;
            }
        } else {
            // Between sim ticks, advance the state age from the entity age plus
            // the fractional tick progress.
            ghost.entityState.field_53328 = entity.field_6012
                + state.tickProgress;
        }

        // Always override field_53446 with the body yaw computed above.
        if (ghost.entityState instanceof class_10042 livingState) {
            livingState.field_53446 = ryaw;
        }

        // Light boost from the cluster power — applied after the state
        // update by raising the packed block and sky light to at least the
        // cluster power.
        if (state.clusterPower > 0) {
            // Packed light keeps block light in bits 4..7 and sky light in bits 20..23. Each is
            // raised to at least clusterPower. If clusterPower is over 15, it spills into higher
            // bits, because it is shifted without masking.
            int existing = ghost.entityState.field_61820;
            int existingBlock = (existing >> 4) & 0xF;
            int existingSky = (existing >> 20) & 0xF;
            int boostedBlock = Math.max(existingBlock, state.clusterPower);
            int boostedSky = Math.max(existingSky, state.clusterPower);
            // The packed value is rebuilt from the two 4-bit fields only, so any other bits that
            // were in the value are dropped.
            ghost.entityState.field_61820 = (boostedSky << 20) | (boostedBlock << 4);
        }

        // Fish with species info are routed into {@link BatchedFishRenderer} when
        // batching is enabled; others render directly via {@code class_897.method_3936}.

        // Block-relative position.
        class_243 relPos = new class_243(
            lerped.field_1352 - state.field_62673.method_10263(),
            lerped.field_1351 - state.field_62673.method_10264(),
            lerped.field_1350 - state.field_62673.method_10260());

        BatchedFishRenderer.SpeciesInfo info = BatchedFishRenderer.getInfo(
            entity.method_5864(), renderer, ghost.entityState);

        try {
            if (info != null && AquariumDebugCommand.batchingEnabled) {
                BatchedFishRenderer.addToBatch(info, ghost.entityState, relPos, fish, ghost.entityState.field_61820);
                // Features are still submitted here with the fish's transform; the
                // body itself is drawn when the batch is flushed.
                matrices.method_22903();
                try {
                    matrices.method_22904(relPos.field_1352, relPos.field_1351, relPos.field_1350);
                    matrices.method_22905(FISH_SCALE, FISH_SCALE, FISH_SCALE);
                    BatchedFishRenderer.renderFeatures(info, ghost.entityState, matrices, queue, ghost.entityState.field_61820);
                } finally {
                    matrices.method_22909();
                }
            } else {
                matrices.method_22903();
                try {
                    matrices.method_22904(relPos.field_1352, relPos.field_1351, relPos.field_1350);
                    matrices.method_22905(FISH_SCALE, FISH_SCALE, FISH_SCALE);
                    renderer.method_3936(ghost.entityState, matrices, queue, cameraState);
                } finally {
                    matrices.method_22909();
                }
            }
        } catch (Throwable ignored) {
            // Rendering failures for a single fish are skipped; the pushed matrix is popped first,
            // so later fish, bubbles and blocks keep their transform.
        }
    }

    /** Lazy ghost getter/creator. Returns null if the fish is under-initialized. */
    private @Nullable GhostHolder getOrCreateGhost(class_1937 world, Fish fish) {
        GhostHolder cached = ghostCache.get(fish.id);
        if (cached != null) return cached;
        class_1299<?> type = fish.getEntityType();
        if (type == null) return null;
        // The ghost is built from the fish's stored NBT, so variant data such as pattern or colour
        // carries over. A null result means no ghost, and the fish is not drawn this frame.
        class_1297 entity = class_1299.method_71371(fish.entityNbt, world,
                class_3730.field_52444, e -> e);
        if (entity == null) return null;
        class_1799 tempBucket = fish.toBucketItem();
        // Applying the bucket item copies bucket-stored data onto the ghost entity; a null bucket
        // skips this step.
        if (tempBucket != null) entity.method_66652(tempBucket);

        // Seed the walk-animation phase from the fish id so fish in a tank
        // don't animate in lock-step.
        if (entity instanceof class_1309 livingPrewarm) {
            // The low byte of the id, 0..255, divided by 32 gives a starting phase in [0, 7.97].
            // For example, 0x40 gives 2.0.
            float phaseOffset = (fish.id.getLeastSignificantBits() & 0xFFL) / 32.0f;
            livingPrewarm.field_42108.field_42111 = phaseOffset;
        }

        GhostHolder holder = new GhostHolder();
        holder.entity = entity;
        ghostCache.put(fish.id, holder);
        return holder;
    }

    /** Throttled sweep: every ~5s, evict ghosts untouched for 30s. */
    private long lastPurgeNanos = 0L;
    private void purgeOldGhosts() {
        long now = System.nanoTime();
        // The sweep runs at most once per 5 seconds and removes ghosts last touched over 30
        // seconds ago.
        if (now - lastPurgeNanos < 5_000_000_000L) return;
        lastPurgeNanos = now;
        Iterator<Map.Entry<UUID, GhostHolder>> it = ghostCache.entrySet().iterator();
        while (it.hasNext()) {
            GhostHolder ghost = it.next().getValue();
            // Eviction drops the cached renderer and state along with the entity; a returning fish
            // gets a fresh ghost and a new phase seed.
            if (now - ghost.lastTouchedNanos > 30_000_000_000L) it.remove();
        }
    }

    /** All persistent per-fish render state. Created once on first touch,
     *  evicted 30s after last use by the throttled {@link #purgeOldGhosts} sweep.
     *  Renderer and entity state are resolved lazily on first render. */
    @Environment(EnvType.CLIENT)
    private static class GhostHolder {
        class_1297 entity;
        @Nullable class_10017 entityState;
        @Nullable class_897<class_1297, class_10017> renderer;
        int lastSeenFishAge = -1;
        int lastUpdateTickAge = -1;
        long lastUpdateTime = -1L;
        long lastTouchedNanos = 0L;

        // Per-fish render-frame memory (used to detect stutter sources).
        long lastVisualNanos = 0L;
        long lastVisualHeartbeatNanos = 0L;
        /**
         * Float.MIN_VALUE is the smallest positive float, not a negative one; here it serves only
         * as a "no sample yet" marker.
         */
        float lastVisualStateAge = Float.MIN_VALUE;
        /**
         * These fields are written and read only by the render-log diagnostic.
         */
        float lastVisualBodyYaw = Float.MIN_VALUE;
        float lastVisualWiggleDeg = Float.MIN_VALUE;
        @Nullable class_243 lastVisualLerped;
    }

    private void renderBubbles(class_1937 world, AquariumRenderState state,
                               class_4587 matrices, class_11659 queue,
                               class_12075 cameraState) {
        ensureBubbleGhost(world);
        final int LIFETIME = 50;
        final int SLOTS = 3;
        long worldTime = world.method_75260();
        float tp = state.tickProgress;
        boolean upward = state.bubbleColumnSign > 0;

        for (int slot = 0; slot < SLOTS; slot++) {
            renderBubbleAt(state.field_62673, slot, SLOTS, LIFETIME, worldTime, tp,
                    upward, state, matrices, queue, cameraState);
        }
    }

    /** Hook for bubble setup; bubbles currently need no per-frame ghost state. */
    private void ensureBubbleGhost(class_1937 world) {
    }

    private void renderBubbleAt(class_2338 cell, int slot, int slots, int lifetime,
                                long worldTime, float tp, boolean upward,
                                AquariumRenderState state, class_4587 matrices,
                                class_11659 queue, class_12075 cameraState) {
        // Mixing the cell's packed long with a per-slot multiple gives each (cell, slot) pair its
        // own stable phase and XZ offset. The values stay the same from frame to frame, so bubbles
        // don't jitter.
        long cellHash = cell.method_10063() ^ (slot * -7046029254386353131L);
        // Adding lifetime before the second modulo keeps phase in [0, lifetime) even when the sum
        // is negative, since Java's % keeps the sign of the dividend. Each slot is shifted by
        // slot*lifetime/slots, so with 3 slots and lifetime 50 the offsets are 0, 16 and 33 ticks
        // apart.
        long phase = ((worldTime + slot * lifetime / slots
                + (cellHash & 0xFFFFL)) % lifetime + lifetime) % lifetime;
        float ageF = (float) phase + tp;
        float progress = ageF / lifetime;
        // Bits 8..15 map to [0.25, 0.75] within the cell, keeping the column off the glass. For
        // example, a byte of 255 gives 0.25 + 0.5 = 0.75.
        float xOff = 0.25f + ((cellHash >>> 8) & 0xFF) / 255f * 0.5f;
        float zOff = 0.25f + ((cellHash >>> 16) & 0xFF) / 255f * 0.5f;
        double bx = cell.method_10263() + xOff;
        // The bubble travels 0.96 blocks, from 0.02 above the floor up to 0.98, or in reverse for
        // a downward current. It never touches the block faces.
        double by = upward
                ? cell.method_10264() + 0.02 + progress * 0.96
                : cell.method_10264() + 0.98 - progress * 0.96;
        double bz = cell.method_10260() + zOff;
        submitPreparedBubble(bx, by, bz, 0.15f, state, matrices, queue, cameraState);
    }

    /** Fish bubbles. One bubble rising from the fish's position for the first
     *  35 ticks of every 140-tick cycle. */
    private void renderFishBubble(class_1937 world, AquariumRenderState state,
                                  Fish fish,
                                  class_4587 matrices, class_11659 queue,
                                  class_12075 cameraState) {
        final int CYCLE = 140;
        final int LIFETIME = 35;
        long worldTime = world.method_75260();
        // Per-fish phase offset so the tank doesn't pulse in lock-step.
        long fishPhase = (fish.id.getMostSignificantBits() & 0x7FFFFFFFL) % CYCLE;
        // worldTime plus the phase stays non-negative for any normal world time, so t stays in [0,
        // CYCLE).
        long t = (worldTime + fishPhase) % CYCLE;
        if (t >= LIFETIME) return;

        // Anchor at the fish's position at the start of each cycle so bubbles
        // don't chase the fish across the tank.
        class_243 anchor;
        // A fresh anchor is taken at the first tick of each cycle, or the first time a fish is
        // seen. Frames skipped at t = 0 then simply reuse the old anchor.
        if (t < 1 || !bubbleAnchorByFishId.containsKey(fish.id)) {
            anchor = fish.prevPosition.method_35590(fish.position, state.tickProgress);
            bubbleAnchorByFishId.put(fish.id, anchor);
        } else {
            anchor = bubbleAnchorByFishId.get(fish.id);
        }

        float age = t + state.tickProgress;
        float progress = age / LIFETIME;
        long h = fish.id.getLeastSignificantBits();
        // The low byte, shifted to [-128, 127], divided by 1280 gives an offset of up to about 0.1
        // blocks. For example, 0 gives -0.1.
        float xOff = (float) (((h & 0xFF) - 128)) / 1280f;
        float zOff = (float) ((((h >>> 8) & 0xFF) - 128)) / 1280f;
        double bx = anchor.field_1352 + xOff;
        double by = anchor.field_1351 + 0.05 + progress * 0.35;
        double bz = anchor.field_1350 + zOff;
        // The bubble shrinks as it rises, to 65% of its size by the end of its life; with the 0.16
        // base that is about 0.104.
        float scale = 0.16f * (1.0f - progress * 0.35f);

        submitPreparedBubble(bx, by, bz, scale, state, matrices, queue, cameraState);
    }

    /** Plant bubbles. One bubble rising from each plant periodically.
     *  Period 220 ticks (~11 seconds), lifetime 45 ticks. */
    private void renderPlantBubble(class_1937 world, AquariumRenderState state,
                                   Plant plant, int plantIdx,
                                   class_4587 matrices, class_11659 queue,
                                   class_12075 cameraState) {
        final int CYCLE = 220;
        final int LIFETIME = 45;
        long worldTime = world.method_75260();
        // Phase offset per (plant, pos) so plants don't fire in sync.
        long phase = (state.field_62673.method_10063()
                ^ (plantIdx * -7046029254386353131L)) & 0xFFFFL;
        long t = (worldTime + phase) % CYCLE;
        if (t >= LIFETIME) return;

        float age = t + state.tickProgress;
        float progress = age / LIFETIME;
        // Rise from 0.2 blocks above the tank floor at the plant's XZ.
        double bx = state.field_62673.method_10263() + plant.offsetX();
        // The plant bubble rises 0.55 blocks, from 0.20 up to 0.75 above the block base.
        double by = state.field_62673.method_10264() + 0.20 + progress * 0.55;
        double bz = state.field_62673.method_10260() + plant.offsetZ();
        float scale = 0.13f * (1.0f - progress * 0.4f);

        submitPreparedBubble(bx, by, bz, scale, state, matrices, queue, cameraState);
    }

    /** Per-fish trigger detection for reactive bursts. Called once per frame per
     *  fish, with cheap integer comparisons only.
     *
     *  <p>Flee trigger: {@link Fish#fleeTicks} rising to 25 or more after being
     *  below 25 on the previous frame.
     *
     *  <p>For puffer: distinct puff-state values (0/1/2); a transition to 2
     *  starts a burst. */
    private void detectReactiveEvents(class_1937 world, AquariumRenderState state, Fish fish) {
        class_243 fishPos =
                fish.prevPosition.method_35590(fish.position, state.tickProgress);

        // Flee trigger (any species that can flee has fleeTicks).
        int currentFlee = fish.fleeTicks;
        Integer lastFlee = lastFleeTicksByFishId.get(fish.id);
        // A fish with no record counts as 0. A fish first seen while already at 25 or more still
        // starts a burst.
        if (lastFlee == null) lastFlee = 0;
        // Only the crossing edge counts, so a long flee gives one burst rather than one per frame.
        if (currentFlee >= 25 && lastFlee < 25) {
            // A new trigger replaces the fish's current burst and restarts its lifetime.
            reactiveBurstByFishId.put(fish.id, new ReactiveBurst(fishPos, world.method_75260(), state.field_62673));
        }
        lastFleeTicksByFishId.put(fish.id, currentFlee);

        // Puffer state-machine trigger.
        class_1299<?> type = fish.getEntityType();
        if (type == class_1299.field_6062) {
            int currentPuff = fish.currentPuffState(world.method_75260());
            Integer lastPuff = lastPuffStateByFishId.get(fish.id);
            if (lastPuff == null) lastPuff = 0;
            // Only a change into state 2 fires; staying at 2 does not fire again.
            if (currentPuff == 2 && lastPuff < 2) {
                reactiveBurstByFishId.put(fish.id, new ReactiveBurst(fishPos, world.method_75260(), state.field_62673));
            }
            lastPuffStateByFishId.put(fish.id, currentPuff);
        }
    }

    /** Render any active reactive bursts. Each burst emits
     *  REACTIVE_BURST_BUBBLES bubbles spaced by 2 ticks within the burst window,
     *  each rising from the anchor with a slight horizontal offset. */
    private void renderReactiveBursts(class_1937 world, AquariumRenderState state,
                                      class_4587 matrices, class_11659 queue,
                                      class_12075 cameraState) {
        if (reactiveBurstByFishId.isEmpty()) return;
        long worldTime = world.method_75260();
        Iterator<Map.Entry<UUID, ReactiveBurst>> it = reactiveBurstByFishId.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, ReactiveBurst> entry = it.next();
            ReactiveBurst burst = entry.getValue();
            // Age is measured in world ticks, so bursts stop if world time stops. A world-time
            // jump backwards gives a negative age, which keeps the burst until time catches up.
            long elapsedTicks = worldTime - burst.startTick;
            if (elapsedTicks >= REACTIVE_BURST_LIFETIME) {
                it.remove();
                continue;
            }
            // The map is shared by every tank, so each burst is drawn only by the tank it came from.
            if (!burst.owner.equals(state.field_62673)) continue;
            renderBurstBubbles(burst, elapsedTicks, state, matrices, queue, cameraState);
        }
    }

    private void renderBurstBubbles(ReactiveBurst burst, long elapsedTicks,
                                    AquariumRenderState state, class_4587 matrices,
                                    class_11659 queue, class_12075 cameraState) {
        // Lifetime per bubble; bubbles spawn 2 ticks apart and overlap.
        final int PER_BUBBLE_LIFETIME = 18;
        float tp = state.tickProgress;

        // Per-burst hash for horizontal offsets (same burst always offsets the
        // same way; different bursts differ).
        long burstHash = burst.startTick * -7046029254386353131L;

        for (int i = 0; i < REACTIVE_BURST_BUBBLES; i++) {
            // Bubble i starts 2*i ticks into the burst: with 4 bubbles the last starts at tick 6
            // and would live to tick 24. That still falls inside the 25-tick burst lifetime, so no
            // bubble is cut off early.
            int spawnTick = i * 2;
            long bubbleAge = elapsedTicks - spawnTick;
            if (bubbleAge < 0 || bubbleAge >= PER_BUBBLE_LIFETIME) continue;
            float ageF = (float) bubbleAge + tp;
            float progress = ageF / PER_BUBBLE_LIFETIME;
            long h = burstHash ^ (i * -4417276706812531889L);
            // An offset of up to ±0.21 blocks; this spread is wider than the idle fish bubbles.
            float xOff = (float) (((h & 0xFF) - 128)) / 600.0f;
            float zOff = (float) ((((h >>> 8) & 0xFF) - 128)) / 600.0f;
            double bx = burst.anchor.field_1352 + xOff;
            double by = burst.anchor.field_1351 + progress * 0.50;
            double bz = burst.anchor.field_1350 + zOff;
            // The bubble halves in size over its 18-tick life, ending at 0.07.
            float scale = 0.14f * (1.0f - progress * 0.5f);
            submitPreparedBubble(bx, by, bz, scale, state, matrices, queue, cameraState);
        }
    }

    /**
     * Per-frame stutter diagnostic. Fires ONLY when {@link AquariumDebugCommand#fishRenderLog}
     * is {@code true}. Captures per-frame deltas of the quantities that feed
     * the fish render.
     *
     * <p>Flags:
     * <ul>
     *   <li><b>AGE_BACK</b> — state age went backward by more than 0.05.</li>
     *   <li><b>AGE_JUMP</b> — state age advanced by more than 0.6 in one frame.</li>
     *   <li><b>TAIL_SNAP</b> — wiggle angle changed by more than 1° in one frame.</li>
     *   <li><b>BODY_SNAP</b> — body yaw changed by more than 3° in one frame.</li>
     *   <li><b>POS_TELEPORT</b> — position moved more than 0.12 blocks in one frame.</li>
     *   <li><b>HEARTBEAT</b> — at least one line per second when nothing is flagged.</li>
     * </ul>
     */
    private static void emitFishLogIfEnabled(class_1937 world, Fish fish,
                                             GhostHolder ghost,
                                             AquariumRenderState state,
                                             boolean tickAdvanced,
                                             class_243 lerped,
                                             AquariumBlockEntityRenderer ber) {
        if (!AquariumDebugCommand.fishRenderLog) return;

        long nowNanos = System.nanoTime();
        float stateAge = ghost.entityState != null ? ghost.entityState.field_53328
                                                    : fish.age + state.tickProgress;
        float stateBodyYaw = ghost.entityState instanceof class_10042 livingState ? livingState.field_53446
                                                    : fish.bodyYaw;
        // This matches a 4.3° sine wiggle at 0.6 radians per age unit. Between ticks, one tick of
        // age moves it by at most about 2.6°.
        float matrixWiggleDeg = 4.3f * class_3532.method_15374(0.6f * stateAge);

        float dtMs = ghost.lastVisualNanos != 0L
                ? (nowNanos - ghost.lastVisualNanos) / 1_000_000.0f : 0.0f;
        float dAge = ghost.lastVisualStateAge != Float.MIN_VALUE
                ? (stateAge - ghost.lastVisualStateAge) : 0.0f;
        float dBodyYaw = ghost.lastVisualBodyYaw != Float.MIN_VALUE
                ? wrapDelta180(stateBodyYaw - ghost.lastVisualBodyYaw) : 0.0f;
        float dWiggle = ghost.lastVisualWiggleDeg != Float.MIN_VALUE
                ? (matrixWiggleDeg - ghost.lastVisualWiggleDeg) : 0.0f;
        double dPos = ghost.lastVisualLerped != null
                ? lerped.method_1022(ghost.lastVisualLerped) : 0.0;

        // ---- Regression detection ----
        boolean ageBackwards     = dAge < -0.05f;
        boolean ageJumped        = dAge > 0.6f;
        boolean wiggleSnap       = Math.abs(dWiggle) > 1.0f;
        boolean bodySnap         = Math.abs(dBodyYaw) > 3.0f;
        boolean posTeleport      = dPos > 0.12;
        boolean anomaly          = ageBackwards || ageJumped || wiggleSnap || bodySnap || posTeleport;
        // Heartbeat — at least one line per second so we can tell
        // "logging is disabled" apart from "everything is fine".
        boolean heartbeat        = (nowNanos - ghost.lastVisualHeartbeatNanos) > 1_000_000_000L;

        if (anomaly || heartbeat) {
            // Only the first 8 characters of the UUID are logged, enough to tell fish apart in a
            // log.
            String uuidShort = fish.id.toString().substring(0, 8);
            String entityId;
            try {
                entityId = fish.entityNbt.method_68564("id", "?");
            } catch (Throwable t) {
                entityId = "?";
            }
            StringBuilder flags = new StringBuilder();
            if (heartbeat && !anomaly) flags.append("HEARTBEAT");
            if (ageBackwards)   flags.append("AGE_BACK ");
            if (ageJumped)      flags.append("AGE_JUMP ");
            if (wiggleSnap)     flags.append("TAIL_SNAP ");
            if (bodySnap)       flags.append("BODY_SNAP ");
            if (posTeleport)    flags.append("POS_TELEPORT ");

            Aquarium.LOGGER.info(
                "[fishlog] {} fish={}/{} dt={}ms tickAdv={} prog={} | stateAge={} dAge={} | wiggle={}° dWiggle={}° | bodyYaw={}° dBodyYaw={}° | dPos={} | fish.age={} fish.yaw={} fish.prevYaw={} pause={} flee={} batched={}",
                flags.toString().trim(), entityId, uuidShort,
                String.format("%.1f", dtMs),
                tickAdvanced,
                String.format("%.3f", state.tickProgress),
                String.format("%.3f", stateAge), String.format("%+.3f", dAge),
                String.format("%.2f", matrixWiggleDeg), String.format("%+.2f", dWiggle),
                String.format("%.2f", stateBodyYaw), String.format("%+.2f", dBodyYaw),
                String.format("%.4f", dPos),
                fish.age, String.format("%.2f", fish.yaw), String.format("%.2f", fish.prevYaw),
                fish.pauseTicks, fish.fleeTicks,
                AquariumDebugCommand.batchingEnabled);

            if (heartbeat) ghost.lastVisualHeartbeatNanos = nowNanos;
        }

        // Cache for next frame's delta calc
        ghost.lastVisualNanos = nowNanos;
        ghost.lastVisualStateAge = stateAge;
        ghost.lastVisualBodyYaw = stateBodyYaw;
        ghost.lastVisualWiggleDeg = matrixWiggleDeg;
        ghost.lastVisualLerped = lerped;
    }

    /** Shortest-angle delta in (-180, 180] for two yaw-degree samples. */
    private static float wrapDelta180(float d) {
        // Java's % keeps the sign, so d is in (-360, 360) before wrapping. For example, 350
        // becomes -10 and -190 becomes 170.
        d %= 360.0f;
        if (d >  180.0f) d -= 360.0f;
        if (d <= -180.0f) d += 360.0f;
        return d;
    }
}
