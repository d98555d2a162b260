package com.synofen.aquarium;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1299;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_4844;
import net.minecraft.class_7923;
import net.minecraft.class_9279;
import net.minecraft.class_9326;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

/**
 * Per-fish AI. Supports two modes:
 *
 *  Server-ticked  — tick(...) drives movement; target is re-rolled on arrival; food-seeking
 *                   applied when food is present.
 *  Client-displayed — clientTick(...) does NOT pick new targets; it only moves toward the
 *                   current target.
 */
public class Fish {
    public static final Codec<Fish> CODEC = RecordCodecBuilder.create(inst -> inst.group(
        class_4844.field_25122.fieldOf("Id").forGetter(f -> f.id),
        class_2487.field_25128.fieldOf("Entity").forGetter(f -> f.entityNbt),
        class_9326.field_49589.optionalFieldOf("Components",
            class_9326.field_49588).forGetter(f -> f.bucketComponents),
        class_243.field_38277.fieldOf("Pos").forGetter(f -> f.position),
        class_243.field_38277.fieldOf("Target").forGetter(f -> f.target),
        Codec.FLOAT.optionalFieldOf("Yaw", 0f).forGetter(f -> f.yaw),
        Codec.INT.optionalFieldOf("Pause", 0).forGetter(f -> f.pauseTicks),
        Codec.INT.optionalFieldOf("Age", 0).forGetter(f -> f.age),
        class_4844.field_25122.optionalFieldOf("FoodId").forGetter(f -> Optional.ofNullable(f.targetFoodId)),
        Codec.FLOAT.optionalFieldOf("Spd", 1.0f).forGetter(f -> f.currentSpeedMul),
        Codec.INT.optionalFieldOf("Flee", 0).forGetter(f -> f.fleeTicks)
    ).apply(inst, Fish::deserialized));

    public final UUID id;
    /** Full bucketable-entity NBT from the ItemStack's BUCKET_ENTITY_DATA component. */
    public final class_2487 entityNbt;
    /** Full component patch from the source bucket (variant, custom name, etc.), re-applied
     *  when the fish is released back into an item. */
    public final class_9326 bucketComponents;
    public class_243 position;
    /** Previous-tick position, used for render interpolation. */
    public class_243 prevPosition;
    public class_243 target;
    public float yaw;
    /** Previous-tick yaw, used for smooth render-time lerp. */
    public float prevYaw;
    /** Stored in vanilla head-pitch convention: positive pitch = nose DOWN. */
    public float pitch;
    public float prevPitch;
    /** Body yaw — kept equal to yaw so rendering uses the same value for both. */
    public float bodyYaw;
    /** Running limb cycle counter used for swim flap. */
    public float limbAngle;
    public float prevLimbAngle;
    /** Current limb swing amplitude (0..1), smoothed toward a speed-based value. */
    public float limbDistance;
    public float prevLimbDistance;
    public int age;
    public int pauseTicks;
    /** EMA of speed multiplier — smoothly transitions between speed pools (fleeing = 1.8x,
     *  food-seeking = 1.4x, wander = 1.0x). */
    public float currentSpeedMul = 1f;
    @Nullable
    public UUID targetFoodId;
    /** Ticks remaining in "startled" flight. While >0 the fish ignores food/pause and flees at
     *  raised speed; it also renders fully puffed. Set by {@link #scatterFrom}. */
    public int fleeTicks = 0;

    // transient, not persisted
    public transient int clientTicksSinceSync = 0;
    /** Length of most recent pause block — used by the client renderer to ramp head-wag
     *  envelope so start/end of each pause is smooth. */
    public transient int pauseTicksMax = 0;

    /** Window in ticks over which the wag envelope fades in (pause start) and out (pause end). */
    public static final int PAUSE_RAMP_TICKS = 8;

    /** Cached result of SpeciesBehavior.forType. Lazy-filled. */
    private transient SpeciesBehavior cachedBehavior;
    public SpeciesBehavior getBehavior(class_1937 world) {
        if (cachedBehavior != null) return cachedBehavior;
        cachedBehavior = SpeciesBehavior.forType(world, getEntityType());
        return cachedBehavior;
    }
    /** Cached species-type used for flocking. Depends on entity id + variant hash (the latter
     *  only matters for tropical_fish and axolotl which have many color/morph variants — those
     *  should only school with their own species+morph, not other species). Lazy. */
    private transient String cachedSchoolId;

    private Fish(UUID id, class_2487 entityNbt,
                 class_9326 bucketComponents, class_243 initialPos) {
        this.id = id;
        this.entityNbt = entityNbt;
        this.bucketComponents = bucketComponents;
        this.position = initialPos;
        this.prevPosition = initialPos;
        this.target = initialPos;
    }

    public static Fish fromBucket(class_2487 bucketEntityData,
                                  class_9326 bucketComponents,
                                  class_243 initialPos) {
        // The entity NBT is copied, so later changes to the caller's bucket data do not affect
        // this fish.
        Fish f = new Fish(UUID.randomUUID(), bucketEntityData.method_10553(), bucketComponents, initialPos);
        // Short pause on drop-in so it pops into existence before moving
        f.pauseTicks = 40; // 2 seconds
        return f;
    }

    /** Clone a fish with a fresh id. New fish inherits state but gets its own identity for
     *  interpolation maps. */
    public static Fish cloneWithFreshId(Fish source) {
        // The clone shares entityNbt and bucketComponents with the source rather than copying
        // them.
        Fish f = new Fish(UUID.randomUUID(), source.entityNbt,
            source.bucketComponents, source.position);
        f.prevPosition = source.prevPosition;
        f.target = source.target;
        f.yaw = source.yaw;
        f.prevYaw = source.prevYaw;
        f.pitch = source.pitch;
        f.prevPitch = source.prevPitch;
        f.bodyYaw = source.bodyYaw;
        f.limbAngle = source.limbAngle;
        f.prevLimbAngle = source.prevLimbAngle;
        f.limbDistance = source.limbDistance;
        f.prevLimbDistance = source.prevLimbDistance;
        f.age = source.age;
        f.pauseTicks = source.pauseTicks;
        f.currentSpeedMul = source.currentSpeedMul;
        // Carry the startle state along with the rest
        f.fleeTicks = source.fleeTicks;
        return f;
    }

    private static Fish deserialized(UUID id, class_2487 entityNbt,
        class_9326 bucketComponents,
        class_243 position, class_243 target, float yaw, int pauseTicks, int age,
        Optional<UUID> targetFoodId, float currentSpeedMul, int fleeTicks)
    {
        Fish f = new Fish(id, entityNbt, bucketComponents, position);
        f.target = target;
        f.yaw = yaw;
        f.bodyYaw = yaw;
        // Both previous yaw and body yaw are seeded from the saved yaw so the first render frame
        // does not swing. Pitch and limbs start at zero, since they are not persisted.
        f.prevYaw = yaw;
        f.pauseTicks = pauseTicks;
        f.age = age;
        f.targetFoodId = targetFoodId.orElse(null);
        f.currentSpeedMul = currentSpeedMul;
        f.fleeTicks = fleeTicks;
        return f;
    }

    /** Puff state for rendering: 2 (full) while fleeing; otherwise a 1200-tick cycle with a
     *  per-fish offset that is fully puffed for 70 ticks, half puffed for 10, then deflated. */
    public int currentPuffState(long worldTick) {
        if (fleeTicks > 0) return 2;
        // Only the low 7 bits of the id are used, so fish whose ids share those bits puff in
        // lockstep.
        long offset = (id.getLeastSignificantBits() & 0x7FL) * 9L;
        // Double modulo keeps the cycle in 0..1199 even when worldTick + offset is negative, since
        // Java's % keeps the sign of the dividend. The offset is 0..127 times 9, so 0..1143 ticks;
        // fish are spread across most of the cycle and do not all puff together.
        long cycle = ((worldTick + offset) % 1200L + 1200L) % 1200L;
        if (cycle < 70L) return 2;
        if (cycle < 80L) return 1;
        return 0;
    }

    public class_2960 getEntityId() {
        String s = entityNbt.method_68564("id", "");
        // A missing or empty id yields null, and so do getEntityType and toBucketItem.
        return s.isEmpty() ? null : class_2960.method_12829(s);
    }

    public class_1299<?> getEntityType() {
        var id = getEntityId();
        return id != null ? class_7923.field_41177.method_63535(id) : null;
    }

    public class_1799 toBucketItem() {
        var eid = getEntityId();
        if (eid == null) return null;
        class_1799 stack = bucketForEntity(eid);
        if (stack == null) return null;
        // An empty component patch is skipped.
        if (!bucketComponents.method_57848()) stack.method_59692(bucketComponents);
        // Re-apply BUCKET_ENTITY_DATA explicitly so the stored entity NBT always round-trips
        stack.method_57379(class_9334.field_49610,
            class_9279.method_57456(entityNbt.method_10553()));
        return stack;
    }

    private static class_1799 bucketForEntity(class_2960 eid) {
        // Only the six vanilla bucketable mobs map to an item. Any other namespace or path returns
        // null and cannot become a bucket.
        if (!"minecraft".equals(eid.method_12836())) return null;
        return switch (eid.method_12832()) {
            case "cod" -> new class_1799(class_1802.field_8666);
            case "salmon" -> new class_1799(class_1802.field_8714);
            case "pufferfish" -> new class_1799(class_1802.field_8108);
            case "tropical_fish" -> new class_1799(class_1802.field_8478);
            case "axolotl" -> new class_1799(class_1802.field_28354);
            case "tadpole" -> new class_1799(class_1802.field_37533);
            default -> null;
        };
    }

    public static class_2960 entityIdForBucket(class_1792 item) {
        if (item == class_1802.field_8666) return class_2960.method_60655("minecraft", "cod");
        if (item == class_1802.field_8714) return class_2960.method_60655("minecraft", "salmon");
        if (item == class_1802.field_8108) return class_2960.method_60655("minecraft", "pufferfish");
        if (item == class_1802.field_8478) return class_2960.method_60655("minecraft", "tropical_fish");
        if (item == class_1802.field_28354) return class_2960.method_60655("minecraft", "axolotl");
        if (item == class_1802.field_37533) return class_2960.method_60655("minecraft", "tadpole");
        return null;
    }

    /** Client-side tick. Mirrors server invariants but skips per-tick RNG: no new targets are
     *  picked here. */
    public void clientTick(ClusterBounds wanderBounds, ClusterBounds foodBounds, double speed,
                           List<FoodMote> clusterFood, Set<UUID> claimedByOthers,
                           FishSpatialIndex fishIndex, class_1937 world) {
        // This counter is only incremented here; it is reset elsewhere in the program.
        clientTicksSinceSync++;
        SpeciesBehavior behavior = getBehavior(world);
        speed *= behavior.speedMul();
        copyToPrev();
        age++;
        // Track last max pause so the renderer can ramp head-wag amplitude without seeing a tick
        // where pauseTicks visually dropped to 0.
        if (pauseTicks > pauseTicksMax) pauseTicksMax = pauseTicks;
        if (pauseTicks == 0) pauseTicksMax = 0;
        // Paused fish skip steering entirely, and the countdown does not consume the flee timer,
        // but scatterFrom zeroes pauseTicks.
        if (pauseTicks > 0) { pauseTicks--; applyPauseMicromotion(); return; }

        boolean fleeing = fleeTicks > 0;
        FoodMote currentFood = null;
        // Flee takes precedence — no eating while startled.
        if (fleeing) {
            fleeTicks--;
        } else {
            currentFood = resolveFoodTarget(clusterFood, claimedByOthers, foodBounds);
            // Eating loops so that several motes within 0.2 blocks are consumed in one tick. Each
            // pass marks the mote eaten and clears the id, so resolveFoodTarget cannot return the
            // same mote again and the loop ends.
            while (currentFood != null
                && position.method_1025(currentFood.pos) < 0.2 * 0.2) {
                currentFood.eaten = true;
                targetFoodId = null;
                currentFood = resolveFoodTarget(clusterFood, claimedByOthers, foodBounds);
            }
            if (currentFood != null) target = currentFood.pos;
        }

        // Boids only while wandering (not when seeking food or fleeing)
        class_243 boidSteer = class_243.field_1353;
        if (!fleeing && currentFood == null) boidSteer = computeBoidSteer(fishIndex);

        float targetSpeedMul = fleeing ? 1.8f : (currentFood != null ? 1.4f : 1.0f);
        // The speed multiplier moves 6% of the way toward its target each tick. From 1.0 to 1.4 it
        // is about 1.024 after one tick and about 1.26 after 16 ticks.
        currentSpeedMul = class_3532.method_16439(0.06f, currentSpeedMul, targetSpeedMul);
        ClusterBounds activeBounds = (currentFood != null || fleeing) ? foodBounds : wanderBounds;
        // A fish that has drifted outside the wander bounds is constrained by the food bounds
        // instead. Without this, every step would fail contains() and the fish would stay stuck.
        if (activeBounds == wanderBounds && !wanderBounds.contains(position)) {
            activeBounds = foodBounds;
        }

        class_243 toTarget = target.method_1020(position);
        double dist = toTarget.method_1033();
        if (dist < 0.04) {
            // No new target logic on client except food mote eat
            limbDistance *= 0.85f; // quiesce
            return;
        }

        // The step has length speed * currentSpeedMul toward the target, plus the boid offset.
        // Dividing by dist normalises toTarget, and dist is at least 0.04 here.
        class_243 step = toTarget.method_1021(speed * currentSpeedMul / dist).method_1019(boidSteer);
        class_243 nextPos = position.method_1019(step);
        if (!activeBounds.contains(nextPos)) {
            if (fleeing) {
                // Fleeing — never re-target; hold position this tick and only turn.
                updateOrientation(step);
                return;
            }
            if (currentFood != null) {
                // Dropping the food id when blocked makes the next tick pick another mote with a
                // clear path, or fall back to wandering.
                targetFoodId = null;
                return;
            }
            // Try axis-reduced path so corners don't freeze the fish
            class_243 slidePos = slideAroundCorner(position, step, target, activeBounds);
            if (slidePos != null) {
                position = slidePos;
                updateOrientation(step);
                return;
            }
            limbDistance *= 0.85f;
            return;
        }
        position = nextPos;
        updateOrientation(step);
    }

    /** Try each single-axis component of `step` individually; return the new position that gets us
     *  closest to `target` while staying inside `bounds`, or null if nothing works. */
    @Nullable
    private static class_243 slideAroundCorner(class_243 position, class_243 step, class_243 target, ClusterBounds bounds) {
        class_243 xOnly = new class_243(position.field_1352 + step.field_1352, position.field_1351, position.field_1350);
        class_243 yOnly = new class_243(position.field_1352, position.field_1351 + step.field_1351, position.field_1350);
        class_243 zOnly = new class_243(position.field_1352, position.field_1351, position.field_1350 + step.field_1350);
        class_243 best = null;
        double bestDist = position.method_1025(target);
        // Each single-axis move is accepted only if it ends closer to the target than the current
        // position. A slide that would back away from the target returns null.
        for (class_243 s : new class_243[]{xOnly, yOnly, zOnly}) {
            if (bounds.contains(s)) {
                double d = s.method_1025(target);
                if (d < bestDist) { bestDist = d; best = s; }
            }
        }
        return best;
    }

    public void tick(ClusterBounds wanderBounds, ClusterBounds foodBounds,
                     Random random, double speed, List<FoodMote> clusterFood,
                     Set<UUID> claimedByOthers, FishSpatialIndex fishIndex, class_1937 world) {
        SpeciesBehavior behavior = getBehavior(world);
        speed *= behavior.speedMul();
        copyToPrev();
        age++;
        if (pauseTicks > pauseTicksMax) pauseTicksMax = pauseTicks;
        if (pauseTicks == 0) pauseTicksMax = 0;
        if (pauseTicks > 0) { pauseTicks--; applyPauseMicromotion(); return; }

        // --- Flee countdown + food seeking ---
        // Flee takes precedence (no eating while startled). When fleeing and the timer expires,
        // fall through to normal wander/food resolution below.
        boolean fleeing = fleeTicks > 0;
        FoodMote currentFood = null;
        if (fleeing) {
            fleeTicks--;
        } else {
            currentFood = resolveFoodTarget(clusterFood, claimedByOthers, foodBounds);
            // Motes within 0.2 blocks (squared 0.04) are eaten. The loop then re-resolves, so
            // stacked motes are all consumed this tick. Only a server world gets the particles and
            // sound.
            while (currentFood != null) {
                double d2 = position.method_1025(currentFood.pos);
                if (d2 < 0.2 * 0.2) {
                    // Eat! Spawn digest puff.
                    if (world instanceof class_3218 sw) {
                        sw.method_65096(class_2398.field_11247,
                            currentFood.pos.field_1352, currentFood.pos.field_1351, currentFood.pos.field_1350,
                            6, 0.08, 0.05, 0.08, 0.04);
                        sw.method_65096(class_2398.field_11241,
                            currentFood.pos.field_1352, currentFood.pos.field_1351, currentFood.pos.field_1350,
                            3, 0.1, 0.05, 0.1, 0.0);
                        // The pitch is randomised in 1.5..1.9 so repeated bites do not sound
                        // identical.
                        float pitch = 1.5f + sw.field_9229.method_43057() * 0.4f;
                        sw.method_43128(null, currentFood.pos.field_1352, currentFood.pos.field_1351,
                            currentFood.pos.field_1350,
                            class_3417.field_15065,
                            class_3419.field_15256, 0.25f, pitch);
                    }
                    currentFood.eaten = true;
                    targetFoodId = null;
                    currentFood = resolveFoodTarget(clusterFood, claimedByOthers, foodBounds);
                } else break;
            }
            if (currentFood != null) target = currentFood.pos;
        }

        // Boid flocking — skipped entirely when seeking food or fleeing, so cohesion and
        // separation get out of the way and the fish can commit to the chase.
        class_243 boidSteer = class_243.field_1353;
        if (!fleeing && currentFood == null) boidSteer = computeBoidSteer(fishIndex);

        // Target speed multiplier: wander 1.0, food 1.4, flee 1.8, with EMA smoothing
        // (rate 0.06/tick). Never gate movement on the transition itself — fish must keep
        // moving during speed ramp.
        float targetSpeedMul = fleeing ? 1.8f : (currentFood != null ? 1.4f : 1.0f);
        currentSpeedMul = class_3532.method_16439(0.06f, currentSpeedMul, targetSpeedMul);

        // Fleeing breaks out of wander bounds (target may be at the boundary). Food seeking
        // remains inside the food cluster bounds.
        ClusterBounds activeBounds = (currentFood != null || fleeing) ? foodBounds : wanderBounds;
        // Same fallback as clientTick: outside wanderBounds, movement is checked against
        // foodBounds so the fish can still move.
        if (activeBounds == wanderBounds && !wanderBounds.contains(position)) {
            activeBounds = foodBounds; // safety: fall out to food bounds
        }

        class_243 toTarget = target.method_1020(position);
        double dist = toTarget.method_1033();
        // 0.04 is a linear distance here, unlike the squared 0.04 used for eating. Arrival
        // re-targets within the wander bounds even when the fish was fleeing or chasing food.
        if (dist < 0.04) {
            pickNewTarget(wanderBounds, random, behavior);
            // Only roll for pause if we ARRIVED at a wander target (not at food)
            boolean shouldPause = currentFood == null && !fleeing && random.nextFloat() < behavior.pauseChance();
            if (shouldPause) {
                int pauseSpan = behavior.pauseTicksMax() - behavior.pauseTicksMin();
                // Math.max(1, span) guards nextInt against a zero or negative span, since nextInt
                // throws unless its bound is positive. With min == max the pause is exactly min.
                pauseTicks = behavior.pauseTicksMin() + random.nextInt(Math.max(1, pauseSpan));
            } else {
                pauseTicks = 0;
            }
            return;
        }

        // The step is the unit vector to the target times speed * speedMul, plus boid steer. The
        // boid term is capped at 0.0055, so it only nudges the path.
        class_243 step = toTarget.method_1021(speed * currentSpeedMul / dist).method_1019(boidSteer);
        class_243 nextPos = position.method_1019(step);
        if (!activeBounds.contains(nextPos)) {
            if (fleeing) {
                // Fleeing — never re-target; hold position this tick and only turn.
                updateOrientation(step);
                return;
            }
            if (currentFood != null) {
                targetFoodId = null;
                return;
            }
            // Try resolving the out-of-bounds step on a single axis so the fish slides around the
            // corner instead of freezing. Only re-pick if no single-axis component is inside.
            class_243 slidePos = slideAroundCorner(position, step, target, activeBounds);
            if (slidePos != null) {
                position = slidePos;
                updateOrientation(step);
                return;
            }
            // This re-picks within wanderBounds even when activeBounds fell back to foodBounds
            // because the fish was outside the wander area.
            pickNewTarget(wanderBounds, random, behavior);
            // A 5-tick pause after a failed slide gives the new target a moment before moving
            // again. It also drives the pause head-wag ramp.
            pauseTicks = 5; // brief corner pause instead of permanent freeze
            return;
        }
        position = nextPos;
        updateOrientation(step);
    }

    /** Group key for flocking. Species-locked, morph-aware. */
    public String schoolId() {
        if (cachedSchoolId == null) {
            // An NBT with no id falls back to "unknown", so all such fish share one school.
            String entityType = entityNbt.method_68564("id", "unknown");
            boolean morphVary = entityType.endsWith("tropical_fish")
                || entityType.endsWith("axolotl");
            // Morph-varying species are keyed by the component patch hash, so fish only school
            // with others whose bucket components hash equal. Distinct patches could collide.
            cachedSchoolId = morphVary
                ? entityType + ":" + bucketComponents.hashCode()
                : entityType;
        }
        return cachedSchoolId;
    }

    /**
     * Compute boid cohesion+separation steer vector. 3D (horizontal + vertical). School-aware:
     * only same-type fish count as school mates; other species ignored. Null index or no
     * neighbours → returns the zero vector.
     */
    private class_243 computeBoidSteer(FishSpatialIndex index) {
        if (index == null) return class_243.field_1353;
        String myId = schoolId();
        // Only the 27 neighbouring index cells are scanned, and neighbours farther than 2 blocks
        // (squared 4) are ignored. Cells must therefore be at least 2 blocks wide for no in-radius
        // neighbour to be missed.
        final double cohesionRadiusSq = 4.0;  // ~2 blocks → avoid O(n²) across whole aquarium
        final double separationRadius = 0.6;
        final double separationRadiusSq = separationRadius * separationRadius;
        class_243 sumPos = class_243.field_1353;
        class_243 separation = class_243.field_1353;
        int count = 0;
        int sepCount = 0;

        int cx = FishSpatialIndex.cellOf(position.field_1352);
        int cy = FishSpatialIndex.cellOf(position.field_1351);
        int cz = FishSpatialIndex.cellOf(position.field_1350);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    List<Fish> bucket = index.getBucket(cx + dx, cy + dy, cz + dz);
                    if (bucket == null) continue;
                    for (Fish other : bucket) {
                        if (other == this) continue;
                        if (!myId.equals(other.schoolId())) continue;
                        class_243 delta = position.method_1020(other.position);
                        double d2 = delta.method_1027();
                        // Near-coincident fish (squared distance under 1e-6) are skipped. Their
                        // delta could not be normalised into a usable push direction.
                        if (d2 > cohesionRadiusSq || d2 < 1e-6) continue;
                        sumPos = sumPos.method_1019(other.position);
                        count++;
                        if (d2 < separationRadiusSq) {
                            // Push away. Stronger when closer. Normalize by dist.
                            double dist = Math.sqrt(d2);
                            // The push weight falls linearly from 1 at contact to 0 at 0.6 blocks.
                            // For example, at 0.3 blocks it is 0.5 along the away direction.
                            separation = separation.method_1019(delta.method_1029()
                                .method_1021((separationRadius - dist) / separationRadius));
                            sepCount++;
                        }
                    }
                }
            }
        }
        if (count == 0) return class_243.field_1353;
        class_243 steer = class_243.field_1353;
        // Cohesion: gentle pull to neighborhood centroid
        class_243 centroid = sumPos.method_1021(1.0 / count);
        class_243 toCentroid = centroid.method_1020(position);
        // No cohesion pull is applied within 0.2 blocks of the centroid, so a settled school does
        // not jitter around its centre.
        if (toCentroid.method_1027() > 0.04) {
            steer = steer.method_1019(toCentroid.method_1029().method_1021(0.004));
        }
        // Separation: avoid crowding
        if (sepCount > 0) {
            // Separation is averaged over the crowding neighbours and scaled by 0.012. Before the
            // clamp this can outweigh cohesion's fixed 0.004.
            steer = steer.method_1019(separation.method_1021(0.012 / sepCount));
        }
        // Clamp magnitude so boids don't drown wandering steps
        double maxBoidMag = 0.0055;
        double mSq = steer.method_1027();
        if (mSq > maxBoidMag * maxBoidMag) {
            steer = steer.method_1021(maxBoidMag / Math.sqrt(mSq));
        }
        return steer;
    }

    /** Ensure this fish has a target food mote, resolving / validating the cached id, or null. */
    @Nullable
    private FoodMote resolveFoodTarget(List<FoodMote> clusterFood,
                                        Set<UUID> claimedByOthers, ClusterBounds bounds) {
        // Without food the cached id is cleared, so a later feed starts a fresh search.
        if (clusterFood == null || clusterFood.isEmpty()) { targetFoodId = null; return null; }

        // Keep existing target if still valid (not eaten, still in list)
        if (targetFoodId != null) {
            for (FoodMote m : clusterFood) {
                if (!m.eaten && m.id.equals(targetFoodId)) return m;
            }
            targetFoodId = null;
        }

        // Pick nearest unclaimed mote with a clear path
        FoodMote bestUnclaimed = null;
        double bestUnclaimedD2 = Double.POSITIVE_INFINITY;
        for (FoodMote m : clusterFood) {
            if (m.eaten || claimedByOthers.contains(m.id)) continue;
            double d2 = position.method_1025(m.pos);
            // The distance test comes before the path check, so the costlier path sampling is
            // skipped for motes already farther than the best found.
            if (d2 >= bestUnclaimedD2) continue;
            if (!isPathClear(position, m.pos, bounds)) continue;
            bestUnclaimedD2 = d2;
            bestUnclaimed = m;
        }
        if (bestUnclaimed != null) {
            targetFoodId = bestUnclaimed.id;
        }
        return bestUnclaimed;
    }

    private void copyToPrev() {
        prevPosition = position;
        prevYaw = yaw;
        prevPitch = pitch;
        prevLimbAngle = limbAngle;
        prevLimbDistance = limbDistance;
    }

    /**
     * Pause micro-motion: low-amplitude tail energy so the fish looks alive. Position, yaw and
     * pitch are left untouched.
     */
    private void applyPauseMicromotion() {
        // The low 6 bits of the id give one of 64 phase offsets around a full cycle.
        float phaseOffset = (float) ((id.getLeastSignificantBits() & 0x3FL) / 64.0) * (float) (Math.PI * 2);
        float phase = age * 0.18f + phaseOffset;
        // Tail energy oscillates between 0.06 and 0.14.
        limbDistance = 0.06f + Math.abs((float) Math.sin(phase * 1.3f)) * 0.08f;
        limbAngle += limbDistance * 0.5f;
    }

    /** Returns a phase in [0,1] representing how far into the "can start wagging" envelope we
     *  are. 1 = full amplitude (middle of a long pause), 0 = no wag (just starting or ending
     *  pause). Applied to both yaw and pitch renderers so motion stays in sync. */
    private float pauseRamp() {
        // elapsed counts the ticks since the pause began. entry and exit each rise from 0 to 1
        // over 8 ticks, and the smaller one wins. For example, in a 40-tick pause with 3 ticks
        // left, the ramp is 3/8.
        int elapsed = pauseTicksMax - pauseTicks;
        int remaining = pauseTicks;
        float entry = Math.min(1.0f, elapsed / (float) PAUSE_RAMP_TICKS);
        float exit = Math.min(1.0f, remaining / (float) PAUSE_RAMP_TICKS);
        // The clamp at 0 covers pauseTicksMax being behind pauseTicks, which would make elapsed
        // negative.
        return Math.max(0f, Math.min(entry, exit));
    }

    /**
     * Render-time yaw while idle: body yaw plus a slow dominant swing (±18°) and a fast jitter
     * overlay (±2.5°). Each fish has a stable phase offset derived from its id, so a tank full
     * of fish doesn't look like a coordinated synchronized wave.
     */
    public float renderYawDuringPause(float ageWithTickProgress) {
        long bits = id.getLeastSignificantBits();
        float slowOffset = (float) ((bits & 0x3FL) / 64.0) * (float) (Math.PI * 2);
        // Bits 0-5 and 6-11 of the id give independent offsets for the slow and fast yaw
        // components.
        float fastOffset = (float) (((bits >>> 6) & 0x3FL) / 64.0) * (float) (Math.PI * 2);
        float slowPhase = ageWithTickProgress * 0.06f + slowOffset;
        float fastPhase = ageWithTickProgress * 0.18f + fastOffset;
        // Up to ±18° slow + ±2.5° fast, both scaled by the ramp phase so pause starts/ends calmly
        float delta = (float) ((Math.sin(slowPhase) * 18.0 + Math.sin(fastPhase) * 2.5) * pauseRamp());
        return bodyYaw + delta;
    }

    /** Pitch oscillation during pause. Returns degrees (vanilla convention: positive = nose
     *  down). */
    public float renderPitchDuringPause(float ageWithTickProgress) {
        long bits = id.getLeastSignificantBits();
        float fastOffset = (float) (((bits >>> 6) & 0x3FL) / 64.0) * (float) (Math.PI * 2);
        // The pitch reuses the yaw's fast-phase bits (6-11) and takes its slow offset from bits
        // 12-17.
        float slowOffset = (float) (((bits >>> 12) & 0x3FL) / 64.0) * (float) (Math.PI * 2);
        float slowPhase = ageWithTickProgress * 0.04f + slowOffset;
        float fastPhase = ageWithTickProgress * 0.18f + fastOffset;
        // ±5° slow + ±1.5° fast, scaled by same ramp used for yaw
        return (float) ((Math.sin(slowPhase) * 5.0 + Math.sin(fastPhase * 0.7f + 1.1f) * 1.5) * pauseRamp());
    }

    private void updateOrientation(class_243 step) {
        // yaw (body) — Minecraft convention: 0 = facing +Z
        float targetYaw = (float) Math.toDegrees(Math.atan2(-step.field_1352, step.field_1350));
        // Yaw closes 20% of the wrapped angular gap per tick, turning the short way round across
        // ±180.
        yaw = lerpAngle(yaw, targetYaw, 0.2f);
        bodyYaw = yaw;
        // pitch: vanilla positive = nose down. -atan2(dy, horiz) gives nose-down for dy<0.
        double horizontal = Math.sqrt(step.field_1352 * step.field_1352 + step.field_1350 * step.field_1350);
        pitch = (float) Math.toDegrees(Math.atan2(-step.field_1351, horizontal));
        // Limb amplitude follows speed (capped at 1) with smoothing.
        float v = (float) step.method_1033();
        // A step of 1/6 block or more gives full limb amplitude. For example, a 0.05 step gives
        // 0.3.
        float amp = Math.min(v * 6.0f, 1.0f);
        limbDistance += (amp - limbDistance) * 0.4f;
        limbAngle += limbDistance;
    }

    private void pickNewTarget(ClusterBounds bounds, Random random, SpeciesBehavior behavior) {
        for (int attempt = 0; attempt < 10; attempt++) {
            class_243 candidate = sampleTarget(bounds, random, behavior);
            if (isPathClear(position, candidate, bounds)) { target = candidate; return; }
        }
        // Couldn't find a clear target in 10 tries — a sub-cluster likely blocks us.
        // Fall back to any point in OUR containing wander box.
        class_238 currentCell = bounds.containingBox(position);
        if (currentCell != null) {
            target = randomPointInBox(currentCell, random, behavior);
        } else {
            target = sampleTarget(bounds, random, behavior);
        }
    }

    private class_243 sampleTarget(ClusterBounds bounds, Random random,
                               SpeciesBehavior behavior) {
        // Decor-weighted sub-box selection so this species concentrates near hiding spots
        class_238 box = bounds.random(random, behavior.decorationAttraction());
        return randomPointInBox(box, random, behavior);
    }

    private static class_243 randomPointInBox(class_238 box, Random random,
                                          SpeciesBehavior behavior) {
        // Depth-biased Y: rather than uniform across the whole box, bias the chosen Y toward
        // the species's natural preferred vertical region. behavior.depthBias() in [-1..+1]
        // shifts the envelope up (+, surface) or down (-, bottom) without ever hitting the
        // hard floor/ceiling — keeps fish inside frame bounds.
        double yRange = box.field_1325 - box.field_1322;
        // A depthBias of +1 centres the target at 0.9 of the box height and -1 at 0.1. With ±0.3
        // jitter, the result is clamped into 0.05..0.95, so targets never sit on the floor or
        // ceiling.
        double yCenterFrac = 0.5 + behavior.depthBias() * 0.4;      // center ±0.4
        double yJitter = (random.nextDouble() - 0.5) * 0.6;         // ±0.3 jitter
        double yFrac = Math.max(0.05, Math.min(0.95, yCenterFrac + yJitter));
        return new class_243(
            box.field_1323 + random.nextDouble() * (box.field_1320 - box.field_1323),
            box.field_1322 + yFrac * yRange,
            box.field_1321 + random.nextDouble() * (box.field_1324 - box.field_1321)
        );
    }

    private static boolean isPathClear(class_243 from, class_243 to, ClusterBounds bounds) {
        class_243 delta = to.method_1020(from);
        double length = delta.method_1033();
        // The path is sampled every half block, with at least 3 samples. The start point is not
        // tested, only the points from the first sample through the destination.
        int samples = Math.max(3, (int) Math.ceil(length / 0.5));
        for (int i = 1; i <= samples; i++) {
            double t = (double) i / samples;
            class_243 sample = new class_243(
                from.field_1352 + delta.field_1352 * t,
                from.field_1351 + delta.field_1351 * t,
                from.field_1350 + delta.field_1350 * t
            );
            if (!bounds.contains(sample)) return false;
        }
        return true;
    }

    /** Dance in place to a beat, facing the jukebox if given. Each fish uses one of four
     *  styles chosen from its id. */
    public void dance(long phase, @Nullable class_2338 jukeboxPos) {
        copyToPrev();
        age++;
        float baseYaw = yaw;
        if (jukeboxPos != null) {
            class_243 toJukebox = class_243.method_24953(jukeboxPos).method_1020(position);
            if (toJukebox.method_1027() > 0.0001) {
                baseYaw = (float) Math.toDegrees(Math.atan2(-toJukebox.field_1352, toJukebox.field_1350));
            }
        }
        float TICKS_PER_BEAT = 10.0f;
        // One beat is 10 ticks, so beat advances 2π every 10 phase ticks.
        float beat = phase / TICKS_PER_BEAT * (float) (Math.PI * 2);
        float phaseOffset = (float) ((id.getLeastSignificantBits() & 0x3FL) / 64.0) * (float) (Math.PI * 2);
        // Bits 6-7 of the id pick one of four dance styles.
        int style = (int) ((id.getLeastSignificantBits() >>> 6) & 3L);
        float limbWag = 1.4f;
        float wiggle;
        float pitchAmt;
        switch (style) {
            case 0 -> {
                wiggle = (float) (Math.sin((beat + phaseOffset) * 0.5) * 30.0);
                pitchAmt = (float) (Math.sin((beat + phaseOffset) * 0.5 + 0.5) * 6.0);
            }
            case 1 -> {
                wiggle = (float) (Math.sin(beat + phaseOffset) * 22.0);
                pitchAmt = (float) (Math.sin(beat * 2.0f + phaseOffset) * 4.0);
                limbWag = 2.0f;
            }
            case 2 -> {
                // Continuous spin
                wiggle = (phase * 6.0f + phaseOffset * 30.0f) % 360.0f - 180.0f;
                pitchAmt = 0f;
            }
            default -> {
                wiggle = (float) (Math.sin(beat + phaseOffset) * 10.0);
                pitchAmt = (float) (Math.sin(beat + phaseOffset) * 25.0);
                limbWag = 1.6f;
            }
        }
        yaw = baseYaw + wiggle;
        bodyYaw = yaw;
        pitch = pitchAmt;
        limbDistance = 1.0f;
        limbAngle += limbWag;
    }

    public void relocateInside(ClusterBounds bounds, Random random) {
        // Before the first tick the behavior cache is empty, so DEFAULT's depth bias and decor
        // attraction are used.
        SpeciesBehavior behavior = cachedBehavior != null
            ? cachedBehavior
            : SpeciesBehavior.DEFAULT;
        pickNewTarget(bounds, random, behavior);
        // Both position and prevPosition are snapped to the target, so the renderer does not
        // interpolate across the jump.
        this.position = target;
        this.prevPosition = target;
        this.pauseTicks = 0;
        this.limbDistance = 0f;
    }

    /**
     * Startle response to a punch within 3 blocks: picks a flight target horizontally away from
     * the punch point inside bounds and starts fleeing. Returns true if the fish actually
     * scattered, so the caller can react only to real events.
     */
    public boolean scatterFrom(class_243 punchPoint, Random random, ClusterBounds bounds) {
        // Direction from punch point to fish — flee horizontally away from it.
        class_243 delta = position.method_1020(punchPoint);
        // The squared distance is compared with 9.0, so only punches within 3 blocks startle this
        // fish.
        if (delta.method_1027() > 9.0) return false; // punch landed too far from this fish
        class_243 dir;
        class_243 horiz = new class_243(delta.field_1352, 0, delta.field_1350);
        if (horiz.method_1027() < 1e-4) {
            // Directly above/below the fish — pick a random horizontal heading
            double a = random.nextDouble() * Math.PI * 2;
            dir = new class_243(Math.cos(a), 0, Math.sin(a));
        } else {
            dir = horiz.method_1029();
        }
        // Try far first and walk inward to a valid bounded target.
        class_243 chosenTarget = null;
        // Candidates are tried from 2 blocks down to 0.1 along the flee direction, and the first
        // one inside bounds wins. If even 0.1 is outside, the fish does not scatter and its state
        // is left untouched.
        for (double d : new double[]{2.0, 1.5, 1.0, 0.6, 0.3, 0.1}) {
            class_243 candidate = position.method_1019(dir.method_1021(d));
            if (bounds.contains(candidate)) { chosenTarget = candidate; break; }
        }
        if (chosenTarget == null) return false; // no valid direction — skip

        SpeciesBehavior behavior = cachedBehavior != null
            ? cachedBehavior
            : SpeciesBehavior.DEFAULT;
        // Higher startleThreshold → shorter flee.
        float reactivityScale = 1.0f - behavior.startleThreshold();
        // Clearing the food id keeps a fleeing fish from resuming an old chase on the tick its
        // flee ends.
        this.target = chosenTarget;
        this.targetFoodId = null;
        // This sets the smoothed multiplier directly, so the fish starts at flee speed at once
        // rather than ramping up through the 0.06 EMA.
        this.currentSpeedMul = behavior.fleeSpeedMul();
        // The flee length is scaled by 1 - startleThreshold and floored at 5 ticks. For example, a
        // 40-tick duration with threshold 0.75 gives 10 ticks, and a threshold of 1 or more still
        // gives 5.
        this.fleeTicks = Math.max(5, (int) (behavior.fleeDurationTicks() * reactivityScale));
        this.pauseTicks = 0; // break any active micro-motion / wait steering
        return true;
    }

    private static float lerpAngle(float from, float to, float t) {
        float diff = wrapDegrees(to - from);
        return wrapDegrees(from + diff * t);
    }

    private static float wrapDegrees(float d) {
        d = d % 360;
        if (d >= 180) d -= 360;
        if (d < -180) d += 360;
        return d;
    }
}
