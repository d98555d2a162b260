/*
 * Collects fish into per-frame batches and draws each batch's body with one custom command on the
 * render queue. getInfo builds a SpeciesInfo per entity type and caches it. addToBatch then picks
 * a model and texture for a fish and files a FishRecord into CURRENT_BATCHES under a key of model,
 * texture and age bucket. flush submits one command per batch: it animates the shared model once
 * through the batch's first fish state, restoring the fields it changes, and then draws every
 * record with its own transform, light and color. addToBatch calls for a frame must come before
 * flush, which empties the shared map. renderFeatures is separate: it draws a fish's feature
 * layers straight away instead of batching them.
 */
package com.synofen.aquarium.client;

import com.synofen.aquarium.Fish;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10000;
import net.minecraft.class_10017;
import net.minecraft.class_10042;
import net.minecraft.class_10058;
import net.minecraft.class_10076;
import net.minecraft.class_11659;
import net.minecraft.class_1299;
import net.minecraft.class_1474;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3887;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_583;
import net.minecraft.class_7833;
import net.minecraft.class_897;
import net.minecraft.class_922;
import net.minecraft.class_936;
import net.minecraft.class_959;

import org.jspecify.annotations.Nullable;

/**
 * Batches fish bodies by model, texture and age bucket so that all fish sharing
 * them are submitted as a single custom command on the render command queue.
 * The model is animated once per batch and then drawn for each fish with its
 * own transform, light and color.
 */
@Environment(EnvType.CLIENT)
public class BatchedFishRenderer {

    /**
     * Applied in flush after the per-fish translation and before applyStandardTransformsForRecord,
     * so a body is drawn at 0.5 times its recorded base scale; renderFeatures does not apply it.
     */
    private static final float FISH_SCALE = 0.5F;

    /** Number of age buckets per age period; fish in the same bucket share a batch. */
    private static final int AGE_BUCKETS = 30;
    /**
     * Ages wrap every 60 units, and the 30 buckets are each 2 units wide.
     */
    private static final float AGE_PERIOD = 60.0F;

    /* -------------------- species cache -------------------- */

    /** What kind of fish model/renderer this is. Drives kind-specific transforms. */
    @Environment(EnvType.CLIENT)
    enum FishKind { GENERIC, COD_SALMON_LIKE, PUFFERFISH, TROPICAL_FISH }

    /**
     * Built once per entity type by getInfo; puffModels is null unless kind is PUFFERFISH, and
     * both tropical models are null unless kind is TROPICAL_FISH.
     */
    @Environment(EnvType.CLIENT)
    public static final class SpeciesInfo {
        /** Used for texture lookup and the feature layers. */
        final class_922<?, ?, ?> renderer;
        /** The renderer's own default model. */
        final class_583<class_10017> defaultModel;
        final FishKind kind;
        /** For PUFFERFISH — the three inflation-stage models from the renderer. */
        final class_583<class_10017>[] puffModels;
        /** For TROPICAL_FISH — {small, large} shape models. */
        final class_583<class_10017> tropicalSmallModel;
        final class_583<class_10017> tropicalLargeModel;

        SpeciesInfo(class_922<?, ?, ?> r, class_583<class_10017> dm,
                    FishKind k,
                    class_583<class_10017>[] pm,
                    class_583<class_10017> tSm,
                    class_583<class_10017> tLg) {
            renderer = r; defaultModel = dm; kind = k;
            puffModels = pm; tropicalSmallModel = tSm; tropicalLargeModel = tLg;
        }
    }

    // Cached per species; unsupported types are not cached.
    private static final Map<class_1299<?>, SpeciesInfo> SPECIES_CACHE = new HashMap<>();

    /**
     * Returns the cached entry when there is one. Otherwise it builds an entry only when the
     * renderer is a class_922, the sample state is a class_10042 and method_4038 returns a model;
     * a null result is not cached, so the checks run again on the next call.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static @Nullable SpeciesInfo getInfo(class_1299<?> type, class_897<?, ?> renderer, class_10017 sampleState) {
        SpeciesInfo cached = SPECIES_CACHE.get(type);
        if (cached != null) return cached;
        if (!(renderer instanceof class_922<?, ?, ?> r) || !(sampleState instanceof class_10042)) {
            return null;
        }
        // Use the renderer's own stored default model.
        class_583 defaultModel = r.method_4038();
        if (defaultModel == null) {
            return null;
        }

        FishKind kind = FishKind.GENERIC;
        class_583<class_10017>[] puffModels = null;
        class_583<class_10017> tropSmall = null;
        class_583<class_10017> tropLarge = null;

        // Pufferfish and tropical fish are matched by renderer type first; only renderers that are
        // neither fall through to the entity-type check.
        if (renderer instanceof class_936 puff) {
            kind = FishKind.PUFFERFISH;
            // The array order matters: addToBatch indexes it with a state value clamped to 0..2.
            puffModels = new class_583[] {
                puff.field_4761, puff.field_4764, puff.field_4763
            };
        } else if (renderer instanceof class_959 tropical) {
            kind = FishKind.TROPICAL_FISH;
            tropSmall = tropical.field_4800;
            tropLarge = tropical.field_4799;
        } else {
            // Cod and Salmon are recognized by their entity type, which holds whatever names the
            // game's classes run under.
            if (type == class_1299.field_6070 || type == class_1299.field_6073) {
                kind = FishKind.COD_SALMON_LIKE;
            }
        }

        SpeciesInfo info = new SpeciesInfo(r, defaultModel, kind, puffModels, tropSmall, tropLarge);
        // The first entry stored for a type is kept, so later calls for that type ignore the
        // renderer and state they are given.
        SPECIES_CACHE.put(type, info);
        return info;
    }

    /* -------------------- per-fish record -------------------- */

    @Environment(EnvType.CLIENT)
    private record FishRecord(
        class_243 relPos,
        float bodyYaw,
        float age,
        int light,
        int color,           // tropical variant color (-1 for non-tropical)
        FishKind kind,
        float baseScale
    ) {}

    /* -------------------- batch key + state -------------------- */

    @Environment(EnvType.CLIENT)
    private record BatchKey(class_1299<?> species, class_583<class_10017> model,
                            class_2960 texture, int ageBucket) {}

    /**
     * The layer is derived once from the model and texture. representativeState is the first
     * fish's own state and is used to pose the model. canonicalAge is sampled from the client
     * clock when the batch is created.
     */
    @Environment(EnvType.CLIENT)
    private static final class Batch {
        final class_583<class_10017> model;
        final class_1921 layer;
        final class_10042 representativeState;
        final float canonicalAge;
        final List<FishRecord> fish = new ArrayList<>();
        Batch(class_583<class_10017> m, class_1921 l,
              class_10042 rs, float age) {
            model = m; layer = l; representativeState = rs; canonicalAge = age;
        }
    }

    /**
     * Filled by addToBatch and emptied at the end of flush.
     */
    private static final Map<BatchKey, Batch> CURRENT_BATCHES = new HashMap<>();

    /* -------------------- body renderer -------------------- */

    /**
     * Adds a fish to the current frame's batch for its model, texture and age
     * bucket. Fish whose texture can't be resolved are skipped.
     */
    public static void addToBatch(SpeciesInfo info, class_10017 extracted,
                                  class_243 relPos, Fish fish, int light) {
        // A state that is not a class_10042 is dropped silently and gets no body.
        if (!(extracted instanceof class_10042 state)) return;

        // Kind-specific model selection (pufferfish inflation, tropical shape)
        class_583<class_10017> model = info.defaultModel;
        switch (info.kind) {
            case PUFFERFISH -> {
                if (info.puffModels != null && state instanceof class_10058 pr) {
                    // The clamp keeps the index inside puffModels: a value of 5 gives 2 and a
                    // value of -1 gives 0; a null entry keeps the default model.
                    int idx = Math.max(0, Math.min(2, pr.field_53551));
                    if (info.puffModels[idx] != null) model = info.puffModels[idx];
                }
            }
            case TROPICAL_FISH -> {
                if (state instanceof class_10076 tr && tr.field_53598 != null) {
                    var variant = tr.field_53598.method_47867();
                    // The variant is compared with field_41575 to choose the large model, and any
                    // other value chooses the small one; a null silhouette model leaves the
                    // default in place.
                    var silhouette = (variant == class_1474.class_7991.field_41575)
                        ? info.tropicalLargeModel : info.tropicalSmallModel;
                    if (silhouette != null) model = silhouette;
                }
            }
            default -> { /* use defaultModel */ }
        }

        class_2960 tex;
        // A lookup that throws or returns null drops the fish without adding a record.
        try { tex = info.renderer.method_3885(state); }
        catch (Throwable t) { return; }
        if (tex == null) return;

        int color = -1;
        if (info.kind == FishKind.TROPICAL_FISH && state instanceof class_10076 tr) {
            color = tr.field_53599;
        }

        // For example, age 125 falls in bucket 2 (see quantizeAge), so fish in different buckets
        // are kept in separate batches even when they share a model and texture.
        int ageBucket = quantizeAge(state.field_53328);
        BatchKey key = new BatchKey(null, model, tex, ageBucket);

        Batch batch = CURRENT_BATCHES.get(key);
        // The first fish for a key creates the batch, so its state becomes the one the shared
        // model is animated from.
        if (batch == null) {
            class_1921 layer = model.method_23500(tex);
            // The batch is animated at the frame clock rather than at any fish's age, so all fish
            // in a batch share one body pose.
            float canonical = currentFrameSmoothAge();
            batch = new Batch(model, layer, state, canonical);
            CURRENT_BATCHES.put(key, batch);
        }

        // Per-fish values are copied out of the state now; flush draws from these records because
        // it keeps only one state per batch.
        batch.fish.add(new FishRecord(
            relPos,
            state.field_53446,
            state.field_53328,
            light,
            color,
            info.kind,
            state.field_53453
        ));
    }

    /**
     * Applies the fish's standard transforms and renders the renderer's feature
     * layers directly. A feature layer that throws is skipped.
     */
    public static void renderFeatures(SpeciesInfo info, class_10017 extracted,
                                      class_4587 matrices, class_11659 queue, int light) {
        if (!(extracted instanceof class_10042 state)) return;
        // These transforms go straight onto the caller's matrices with no push, so the caller has
        // to push and pop around this call.
        applyStandardTransforms(matrices, state, info.kind, state.field_53328);

        @SuppressWarnings({"rawtypes", "unchecked"})
        List<class_3887<class_10042, ?>> feats =
            (List) info.renderer.field_4738;
        if (feats.isEmpty()) return;

        for (var feat : feats) {
            try {
                // A layer that throws is skipped, and the remaining layers still draw.
                feat.method_4199(matrices, queue, light, state, state.field_53447, state.field_53448);
            } catch (Throwable ignored) {}
        }
    }

    /* -------------------- batch flush -------------------- */

    /**
     * Submits every non-empty batch through the given {@link class_11659}
     * and clears the batches.
     */
    public static void flush(class_4587 matrices, class_11659 queue) {
        // An empty map means nothing to submit and nothing to clear.
        if (CURRENT_BATCHES.isEmpty()) return;

        for (Batch batch : CURRENT_BATCHES.values()) {
            if (batch.fish.isEmpty()) continue;
            final class_583<class_10017> model = batch.model;
            final class_10042 pivotState = batch.representativeState;
            final var fishes = batch.fish;
            final float canonicalAge = batch.canonicalAge;

            // The callback reads only these captured locals. It does not touch CURRENT_BATCHES,
            // which is cleared at the end of flush.
            queue.method_73483(matrices, batch.layer, (matricesEntry, consumer) -> {
                // These values are saved because pivotState is the first fish's own extracted
                // state; they are restored right after the model is posed.
                float savedAge = pivotState.field_53328;
                float savedBodyYaw = pivotState.field_53446;
                float savedRelHeadYaw = pivotState.field_53447;
                float savedPitch = pivotState.field_53448;
                float savedLimbProg = pivotState.field_53450;
                float savedLimbAmp = pivotState.field_53451;

                // The four extra fields are saved, zeroed and restored only when the state is a
                // class_10000.
                class_10000 axStateRef = null;
                if (pivotState instanceof class_10000 ax) {
                    axStateRef = ax;
                }
                float savedPlayingDead = 0F, savedMoving = 0F, savedInWater = 0F, savedOnGround = 0F;
                if (axStateRef != null) {
                    savedPlayingDead = axStateRef.field_53261;
                    savedMoving = axStateRef.field_53262;
                    savedInWater = axStateRef.field_53263;
                    savedOnGround = axStateRef.field_53264;
                }

                // Animate the shared model once at the batch's canonical age,
                // with yaws, pitch and limb values zeroed.
                pivotState.field_53328 = canonicalAge;
                pivotState.field_53446 = 0F;
                pivotState.field_53447 = 0F;
                pivotState.field_53448 = 0F;
                pivotState.field_53450 = 0F;
                pivotState.field_53451 = 0F;
                if (axStateRef != null) {
                    axStateRef.field_53261 = 0F;
                    axStateRef.field_53262 = 0F;
                    // This is the one field of the four that is set to 1 instead of 0 while the
                    // model is posed.
                    axStateRef.field_53263 = 1F;
                    axStateRef.field_53264 = 0F;
                }
                // The model is posed once here, and every fish in the batch is drawn with this
                // same pose.
                model.method_2819(pivotState);

                // Restores exactly the fields set above, in the same order, so the state's values
                // after the callback match those before it.
                pivotState.field_53328 = savedAge;
                pivotState.field_53446 = savedBodyYaw;
                pivotState.field_53447 = savedRelHeadYaw;
                pivotState.field_53448 = savedPitch;
                pivotState.field_53450 = savedLimbProg;
                pivotState.field_53451 = savedLimbAmp;
                if (axStateRef != null) {
                    axStateRef.field_53261 = savedPlayingDead;
                    axStateRef.field_53262 = savedMoving;
                    axStateRef.field_53263 = savedInWater;
                    axStateRef.field_53264 = savedOnGround;
                }

                // A fresh stack is seeded from the entry passed to the callback, so the per-fish
                // push and pop calls cannot disturb the queue's matrices.
                class_4587 poseStack = new class_4587();
                poseStack.method_23760().method_66521(matricesEntry);

                // For each fish: push, translate to relPos, scale by FISH_SCALE, apply the kind
                // transforms, draw, then pop. As a result no fish's transform leaks into the next
                // one.
                for (FishRecord rec : fishes) {
                    poseStack.method_22903();
                    poseStack.method_46416(
                        (float) rec.relPos.field_1352,
                        (float) rec.relPos.field_1351,
                        (float) rec.relPos.field_1350);
                    poseStack.method_22905(FISH_SCALE, FISH_SCALE, FISH_SCALE);
                    applyStandardTransformsForRecord(poseStack, rec);
                    // The light and color come from each record. The value in the overlay slot is
                    // the same fixed constant for every fish.
                    model.method_62100(poseStack, consumer, rec.light,
                        class_4608.field_21444, rec.color);
                    poseStack.method_22909();
                }
            });
        }

        // The map is cleared after every batch has been submitted, so the next frame starts with
        // no batches.
        CURRENT_BATCHES.clear();
    }

    /* -------------------- helpers -------------------- */

    private static int quantizeAge(float age) {
        // The age is wrapped into [0, 60) and then scaled to 0..29. For example, 125 wraps to 5,
        // and 5/60*30 = 2.5 truncates to bucket 2. A negative age also wraps: -10 becomes 50,
        // which gives bucket 25.
        float wrapped = age - (float) Math.floor(age / AGE_PERIOD) * AGE_PERIOD;
        return (int) (wrapped / AGE_PERIOD * AGE_BUCKETS);
    }

    /**
     * Returns 0 when field_1687 is null. Otherwise it returns the low bits of the tick count plus
     * the partial-tick fraction.
     */
    private static float currentFrameSmoothAge() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) return 0F;
        long tick = mc.field_1687.method_75260();
        float partial = mc.method_61966().method_60637(true);
        // Masking keeps the low ten bits, so the value wraps every 1024 ticks: tick 1030 gives 6
        // plus the partial fraction.
        return (float) (tick & 0x3FF) + partial;
    }

    /**
     * The steps run in this order: uniform scale, a yaw turn of 180 minus the body yaw (a body yaw
     * of 90 turns 90 degrees), kind extras, a flip of X and Y, and a drop of 1.501 along Y.
     */
    private static void applyStandardTransforms(class_4587 pose, class_10042 state,
                                                FishKind kind, float age) {
        float s = state.field_53453;
        pose.method_22905(s, s, s);
        pose.method_22907(class_7833.field_40716.rotationDegrees(180F - state.field_53446));
        applyKindExtras(pose, kind, age);
        pose.method_22905(-1F, -1F, 1F);
        pose.method_46416(0F, -1.501F, 0F);
    }

    /**
     * Uses the same sequence as applyStandardTransforms but reads the values copied into a
     * FishRecord, since flush has no per-fish state.
     */
    private static void applyStandardTransformsForRecord(class_4587 pose, FishRecord rec) {
        float s = rec.baseScale;
        pose.method_22905(s, s, s);
        pose.method_22907(class_7833.field_40716.rotationDegrees(180F - rec.bodyYaw));
        applyKindExtras(pose, rec.kind, rec.age);
        pose.method_22905(-1F, -1F, 1F);
        pose.method_46416(0F, -1.501F, 0F);
    }

    private static void applyKindExtras(class_4587 pose, FishKind kind, float age) {
        switch (kind) {
            case COD_SALMON_LIKE, TROPICAL_FISH -> {
                // The angle in degrees is 4.3 times method_15374(0.6 × age). It follows each
                // record's own age, so fish that share a batch pose still wiggle independently.
                float wiggle = 4.3F * class_3532.method_15374(0.6F * age);
                pose.method_22907(class_7833.field_40716.rotationDegrees(wiggle));
            }
            // Pufferfish move up and down by 0.08 times method_15362(age × 0.05) instead of
            // turning.
            case PUFFERFISH -> pose.method_46416(0F, class_3532.method_15362(age * 0.05F) * 0.08F, 0F);
            case GENERIC -> { /* no extras */ }
        }
    }
}
