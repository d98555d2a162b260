package com.synofen.aquarium;

import com.synofen.aquarium.block.AquariumBlockEntity;

import net.minecraft.class_1785;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2315;
import net.minecraft.class_2338;
import net.minecraft.class_2342;
import net.minecraft.class_2347;
import net.minecraft.class_2350;
import net.minecraft.class_2357;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2601;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;

/**
 * Dispenser behaviors for Aquarium items:
 *
 * <ul>
 *   <li><b>Fish food + aquarium in front</b> → sprinkles food into the aquarium
 *       ({@link AquariumBlockEntity#sprinkleFoodAt}).</li>
 *   <li><b>Any fish bucket + aquarium in front</b> → releases a fish from its bucket
 *       into the cluster and replaces the bucket with a water bucket.</li>
 *   <li><b>Water bucket + aquarium in front</b> → captures the fish nearest the dispenser
 *       and replaces the water bucket with the filled one.</li>
 * </ul>
 *
 * <p>Capture uses {@link AquariumBlockEntity#extractFishNearest} keyed on the front
 * position — multi-fish clusters capture whichever fish is closest to the dispenser.
 *
 * <p>Each handler returns the (possibly swapped) stack on a handled interaction,
 * or {@code null} to fall back to plain item ejection.
 */
public final class AquariumDispenserBehaviors {
    /**
     * Static registration only; this class is never instantiated.
     */
    private AquariumDispenserBehaviors() {}

    /**
     * The shared fish-bucket behavior is registered once for each item in this list.
     */
    private static final class_1792[] FISH_BUCKETS = {
            class_1802.field_8666,
            class_1802.field_8714,
            class_1802.field_8108,
            class_1802.field_8478,
            class_1802.field_28354,
            class_1802.field_37533,
    };

    public static void register() {
        // Fish food: sprinkle motes into the aquarium in front of the dispenser.
        class_2315.method_10009(Aquarium.FISH_FOOD, wrap((pointer, stack) -> {
            AquariumBlockEntity be = aquariumInFront(pointer);
            if (be == null) return null;
            be.sprinkleFoodAt(pointer.comp_1967());
            stack.method_7934(1);
            return stack;
        }));

        // Any fish bucket:
        //   • Aquarium in front with room → release into cluster, replace bucket with water bucket.
        //   • Otherwise → fall back to plain item ejection.
        class_2357 fishBucketBehaviour = wrap((pointer, stack) -> {
            AquariumBlockEntity be = aquariumInFront(pointer);
            // If there is no aquarium or the cluster is full, this returns null and the bucket is
            // ejected unchanged.
            if (be != null && !be.isClusterFull()) {
                // A registered item that is not a bucket item falls back to ejection.
                if (!(stack.method_7909() instanceof class_1785)) return null;

                class_9279 data = stack.method_58694(class_9334.field_49610);
                // A bucket without data starts from an empty compound. A missing or empty id is
                // filled from the bucket item, so fromBucket always receives an entity id.
                class_2487 nbt = data != null ? data.method_57461() : new class_2487();
                if (nbt.method_68564("id", "").isEmpty()) {
                    class_2960 entityId = Fish.entityIdForBucket(stack.method_7909());
                    // An unknown bucket item consumes nothing and falls back to ejection.
                    if (entityId == null) return null;
                    nbt.method_10582("id", entityId.toString());
                }

                class_3218 world = pointer.comp_1967();
                class_2350 facing = pointer.comp_1969().method_11654(class_2315.field_10918);
                // The spawn point is the aquarium block's center pulled 0.3 back along the facing,
                // toward the dispenser. Example: facing +x with center x = 10.5 gives x = 10.2.
                class_243 spawnAt = class_243.method_24953(be.method_11016())
                        .method_1020(class_243.method_24954(facing.method_62675()).method_1021(0.3));
                // The isClusterFull check above is this path's only room check. The bucket is
                // swapped after this call in every case.
                be.addFishToCluster(Fish.fromBucket(nbt, stack.method_57380(), spawnAt));
                world.method_8396(null, be.method_11016(), class_3417.field_14912,
                        class_3419.field_15245, 1.0f, 1.0f);
                world.method_65096(class_2398.field_11202,
                        spawnAt.field_1352, spawnAt.field_1351, spawnAt.field_1350, 14, 0.25, 0.05, 0.25, 0.18);
                world.method_65096(class_2398.field_11247,
                        spawnAt.field_1352, spawnAt.field_1351 - 0.1, spawnAt.field_1350, 10, 0.2, 0.15, 0.2, 0.05);
                return swapStack(pointer, stack, new class_1799(class_1802.field_8705));
            }

            return null;
        });
        for (class_1792 bucket : FISH_BUCKETS) {
            class_2315.method_10009(bucket, fishBucketBehaviour);
        }

        // Water bucket + aquarium in front: if the cluster has any fish, extract the nearest one
        // and replace the water bucket with the filled bucket. Otherwise fall back to plain
        // item ejection.
        class_2315.method_10009(class_1802.field_8705, wrap((pointer, stack) -> {
            AquariumBlockEntity be = aquariumInFront(pointer);
            if (be == null) return null;

            class_2350 facing = pointer.comp_1969().method_11654(class_2315.field_10918);
            class_2338 front = pointer.comp_1968().method_10093(facing);
            // Uses the same 0.3 pull-back as the release path, so the fish closest to the
            // dispenser's side of the block is the one captured.
            class_243 nearPoint = class_243.method_24953(front).method_1020(class_243.method_24954(facing.method_62675()).method_1021(0.3));
            Fish removed = be.extractFishNearest(nearPoint);
            // An empty cluster returns null, so the water bucket is ejected.
            if (removed == null) return null;

            class_1799 filled = removed.toBucketItem();
            // A fish with no bucket form goes back into the cluster and the water bucket is
            // ejected, so a failed capture never loses the fish.
            if (filled == null) { be.addFishToCluster(removed); return null; }

            class_3218 world = pointer.comp_1967();
            world.method_8396(null, be.method_11016(), class_3417.field_14568,
                    class_3419.field_15245, 1.0f, 1.0f);
            return swapStack(pointer, stack, filled);
        }));
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    /**
     * A single-item stack is simply replaced by {@code replacement}; otherwise shrink one item and
     * put {@code replacement} into the dispenser, ejecting whatever doesn't fit.
     */
    private static class_1799 swapStack(class_2342 pointer, class_1799 stack, class_1799 replacement) {
        // With a single item, the returned replacement takes its place in the dispenser slot.
        if (stack.method_7947() == 1) {
            return replacement;
        }
        stack.method_7934(1);
        // With more items, the shrunk stack stays in the slot. The replacement goes into the
        // dispenser inventory, and whatever it does not take is ejected in front. Any other block
        // entity at the pointer gets the replacement ejected directly.
        if (pointer.comp_1970() instanceof class_2601 dispenser) {
            class_1799 overflow = dispenser.method_11075(replacement);
            if (overflow != null && !overflow.method_7960()) {
                new class_2347().dispense(pointer, overflow);
            }
        } else {
            new class_2347().dispense(pointer, replacement);
        }
        return stack;
    }

    /**
     * Wrap an {@link AquariumHandler} as a dispenser behavior: if the handler returns a
     * non-null stack, that stack is the result. Returning {@code null} from the handler lets
     * the default item-ejection behaviour run via {@code super}.
     */
    private static class_2357 wrap(AquariumHandler handler) {
        return new class_2347() {
            @Override
            protected class_1799 method_10135(class_2342 pointer, class_1799 stack) {
                // A null result runs the default ejection through super.
                class_1799 handled = handler.tryHandle(pointer, stack);
                if (handled != null) {
                    return handled;
                }
                return super.method_10135(pointer, stack);
            }
        };
    }

    /** Resolve the aquarium BE in the facing block, or null. */
    @Nullable
    private static AquariumBlockEntity aquariumInFront(class_2342 pointer) {
        class_2350 facing = pointer.comp_1969().method_11654(class_2315.field_10918);
        class_2338 front = pointer.comp_1968().method_10093(facing);
        // Only the block directly in front is checked; any other aquarium is reached only through
        // the cluster of this block entity.
        if (pointer.comp_1967().method_8321(front) instanceof AquariumBlockEntity be) return be;
        return null;
    }

    /**
     * Internal handler contract for {@link #wrap}. Returns the result stack on a handled
     * interaction, or {@code null} to defer to the default ejection behaviour.
     */
    @FunctionalInterface
    private interface AquariumHandler {
        @Nullable
        class_1799 tryHandle(class_2342 pointer, class_1799 stack);
    }
}
