package com.synofen.aquarium.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2248;
import net.minecraft.class_2320;
import net.minecraft.class_2382;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2756;
import net.minecraft.class_4863;
import net.minecraft.class_4864;
import net.minecraft.class_4865;

/**
 * Small geometry helpers for the aquarium renderer: block states for the
 * segments of a plant and the scale/yaw search that fits a structure into the tank.
 */
@Environment(EnvType.CLIENT)
public final class SceneGeometry {

    /**
     * Static helpers only; no instances.
     */
    private SceneGeometry() {}

    /**
     * Block states for each segment of a plant column. Multi-part plants get
     * body states in the lower segments and a head state in the top one; a
     * two-segment double plant gets its lower and upper halves; anything else
     * repeats the block's default state.
     */
    public static class_2680[] plantSegmentStates(class_2248 root, int segments) {
        // Zero segments gives an empty array; a negative count throws from the array allocation.
        class_2680[] states = new class_2680[segments];
        // The multi-part branch is used only with at least two segments; a single segment falls
        // through to the default state.
        if (segments > 1 && root instanceof class_4863) {
            class_2248 body;
            class_2248 head;
            if (root instanceof class_4865 headBlock) {
                body = headBlock.method_24946();
                head = headBlock;
            } else if (root instanceof class_4864 bodyBlock) {
                body = bodyBlock;
                head = bodyBlock.method_24945();
            } else {
                body = root;
                head = root;
            }
            class_2680 bodyState = body.method_9564();
            class_2680 headState = head.method_9564();
            for (int i = 0; i < segments - 1; i++) states[i] = bodyState;
            states[segments - 1] = headState;
        } else if (segments == 2 && root instanceof class_2320) {
            states[0] = root.method_9564();
            states[1] = root.method_9564().method_11657(class_2741.field_12533, class_2756.field_12609);
        } else {
            class_2680 single = root.method_9564();
            for (int i = 0; i < segments; i++) states[i] = single;
        }
        return states;
    }

    /** Result of the structure-fit search: how to yaw the mesh and by how much to scale. */
    @Environment(EnvType.CLIENT)
    public record StructureFit(int yawSteps, double scale) {
        /**
         * A zero scale marks "does not fit"; callers should test for this value before scaling.
         */
        public static final StructureFit NONE = new StructureFit(0, 0);
    }

    /**
     * Tries each of the four horizontal quarter-turn yaws of a structure's
     * footprint against the available space and picks the one allowing the
     * largest uniform scale. Returns {@link StructureFit#NONE} if any available
     * dimension is not positive or no positive scale was found.
     */
    public static StructureFit bestStructureFit(class_2382 size, double availX, double availY, double availZ) {
        // Any non-positive space means nothing can fit, so no yaw is tried.
        if (availX <= 0 || availY <= 0 || availZ <= 0) return StructureFit.NONE;
        int bestYawSteps = 0;
        double bestScale = 0;
        for (int ys = 0; ys < 4; ys++) {
            // Odd quarter turns swap the X and Z extents of the footprint.
            boolean swap = (ys % 2) != 0;
            double sx = swap ? size.method_10260() : size.method_10263();
            double sz = swap ? size.method_10263() : size.method_10260();
            // Extents are floored at 1 to avoid dividing by zero; size 4x2x8 in space 8x8x8 gives
            // scale 1 unturned and 1 turned, so yaw 0 wins.
            double s = Math.min(availX / Math.max(1.0, sx),
                    Math.min(availY / Math.max(1, size.method_10264()),
                            availZ / Math.max(1.0, sz)));
            // Strict comparison keeps the lowest yaw among equal scales.
            if (s > bestScale) {
                bestScale = s;
                bestYawSteps = ys;
            }
        }
        return bestScale > 0 ? new StructureFit(bestYawSteps, bestScale) : StructureFit.NONE;
    }
}
