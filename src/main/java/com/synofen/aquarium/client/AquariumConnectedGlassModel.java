package com.synofen.aquarium.client;

import com.synofen.aquarium.Aquarium;
import com.synofen.aquarium.Plant;
import com.synofen.aquarium.Structure;
import com.synofen.aquarium.block.AquariumBlock;
import com.synofen.aquarium.block.AquariumBlockEntity;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.model.loading.v1.wrapper.WrapperBlockStateModel;
import net.fabricmc.fabric.api.renderer.v1.Renderer;
import net.fabricmc.fabric.api.renderer.v1.mesh.Mesh;
import net.fabricmc.fabric.api.renderer.v1.mesh.MutableMesh;
import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;
import net.fabricmc.fabric.api.util.TriState;
import net.minecraft.class_1058;
import net.minecraft.class_1059;
import net.minecraft.class_10725;
import net.minecraft.class_1087;
import net.minecraft.class_11515;
import net.minecraft.class_1163;
import net.minecraft.class_1920;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2382;
import net.minecraft.class_2586;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3341;
import net.minecraft.class_3532;
import net.minecraft.class_5819;

import org.jspecify.annotations.Nullable;

/**
 * Draws the water box, the one-pixel glass frame, the optional floor, plants and scene structures.
 * emitQuads never delegates to the wrapped model, so none of the wrapped model's quads are emitted
 * through it.
 */
@Environment(EnvType.CLIENT)
public class AquariumConnectedGlassModel extends WrapperBlockStateModel {
    // ─── Per-direction frame-neighbour axis lookup ────────────────────────

    /** "Up", "Down", "Left", "Right" directions for each face — used to find frame neighbours. */
    @Environment(EnvType.CLIENT)
    private record FaceAxes(class_2350 top, class_2350 bottom, class_2350 left, class_2350 right) {}

    /**
     * For each face, the neighbour directions that lie beyond its top, bottom, left and right
     * edges, as laid out by the face's 2D plane in QuadEmitter.square().
     */
    private static final EnumMap<class_2350, FaceAxes> FACE_AXES = new EnumMap<>(class_2350.class);

    /** Inner edges of the one-pixel frame ring, in block units. */
    private static final float INNER_LO = 0.0625f;
    /**
     * INNER_HI is 15/16, so the frame ring is exactly one texel wide on each side.
     */
    private static final float INNER_HI = 0.9375f;

    /** Strip inset from block-pos edge when the perpendicular neighbour is an aquarium. */
    private static final float STRIP_INSET = 0f;

    /** World-space inset of the water box on faces without an aquarium neighbour, so the
     *  water doesn't Z-fight with the glass. */
    private static final float WATER_INSET = 0.004f;

    /** Half-texel inset from each sprite UV edge — prevents bleed from adjacent atlas sprites. */
    private static final float UV_BLEED_GUARD = 0.5f;

    private static final class_2960 GLASS_ID =
            class_2960.method_60655("minecraft", "block/glass");
    private static final class_2960 WATER_ID =
            class_2960.method_60655("minecraft", "block/water_still");

    private @Nullable class_1058 glassSprite;
    private @Nullable class_1058 waterSprite;

    public AquariumConnectedGlassModel(class_1087 wrapped) {
        super(wrapped);
    }

    private void ensureSprites() {
        // Sprites are looked up again on every call until both resolve, and from then on stay
        // cached for the life of this model.
        if (glassSprite != null && waterSprite != null) return;
        class_1059 atlas = class_310.method_1551().method_72703().method_73025(class_10725.field_56382);
        glassSprite = atlas.method_4608(GLASS_ID);
        waterSprite = atlas.method_4608(WATER_ID);
    }

    /**
     * All geometry is block-local in 0..1. Faces that touch another aquarium get neither a water
     * face nor a frame, so adjacent tanks read as one volume.
     */
    @Override
    public void emitQuads(QuadEmitter emitter, class_1920 blockView, class_2338 pos,
                          class_2680 state,
                          class_5819 random, Predicate<@Nullable class_2350> cullTest) {
        ensureSprites();
        // Nothing to draw until both sprites are available.
        if (glassSprite == null || waterSprite == null) return;

        // Probe each of the six face-neighbours once.
        final boolean nUp    = isAquarium(blockView, pos.method_10084());
        final boolean nDown  = isAquarium(blockView, pos.method_10074());
        final boolean nNorth = isAquarium(blockView, pos.method_10095());
        final boolean nSouth = isAquarium(blockView, pos.method_10072());
        final boolean nEast  = isAquarium(blockView, pos.method_10078());
        final boolean nWest  = isAquarium(blockView, pos.method_10067());

        // Floor block: if this tank has a floor set, emit the floor mesh.
        class_2586 be = blockView.method_8321(pos);
        // With no aquarium block entity, floor stays null and no floor is drawn.
        class_2248 floor = (be instanceof AquariumBlockEntity ae)
                ? ae.getFloor() : null;
        // Power level 0..15 drives the full-bright lighting of floor, plants and scene.
        int power = state.method_28500(AquariumBlock.POWER).orElse(0);
        // Any power from 1 to 15 counts as powered; an absent POWER property reads as 0.
        boolean powered = power > 0;

        // The floor occupies the bottom 2px of the block; water sits on top of it.
        float floorTop = 2f / 16f;
        // Water box: flush with neighbouring tanks, slightly inset everywhere else.
        float xMin = nWest  ? 0f : WATER_INSET;
        float xMax = nEast  ? 1f : (1f - WATER_INSET);
        // A floor lifts the water bottom to 2/16 whether or not an aquarium lies below, so the
        // water never passes through the floor.
        float yMin = floor != null ? floorTop
                   : (nDown ? 0f : WATER_INSET);
        float yMax = nUp    ? 1f : (1f - WATER_INSET);
        float zMin = nNorth ? 0f : WATER_INSET;
        float zMax = nSouth ? 1f : (1f - WATER_INSET);

        // ── Floor mesh: top and bottom faces plus side skirts where no neighbour has a floor.
        if (floor != null) {
            emitFloor(emitter, blockView, pos, floor, xMin, xMax, zMin, zMax, floorTop, power);
        }

        // ── Scene contributions: plants and structures.
        if (be instanceof AquariumBlockEntity sceneAe
                && !sceneAe.getPlants().isEmpty()) {
            // Every plant draws in the same block space, positioned only by its own offsets.
            for (Plant p : sceneAe.getPlants()) {
                emitPlant(emitter, blockView, pos, p, floorTop, power, random);
            }
        }
        if (be instanceof AquariumBlockEntity sceneAe
                && sceneAe.getSceneCuboid() != null) {
            emitScene(emitter, pos, sceneAe, power);
        }

        // Showcase glow: when powered, bake the biome water tint with alpha
        // SHOWCASE_WATER_ALPHA into the vertex color instead of using the tint index.
        int waterColorOverride = 0;
        // The showcase color always carries alpha 0x80, so it is never 0; emitWaterFace treats 0
        // as "no override, use tint index 0", and the two cases cannot collide.
        if (powered) {
            waterColorOverride = buildShowcaseWaterColor(blockView, pos);
        }

        for (class_2350 face : class_2350.values()) {
            // Frame lips tile end-to-end; any face touching an aquarium on its normal axis
            // has no lip so water flows unbroken between tanks.
            boolean perpAq = isAquarium(blockView, pos.method_10093(face));
            // This is the same neighbour test as the six n* flags, keyed by the face being drawn.
            if (!perpAq) {
                emitWaterFace(emitter, face, xMin, xMax, yMin, yMax, zMin, zMax, waterColorOverride);
            }
            if (!perpAq) {
                // Never null, because the static block registers all six directions.
                FaceAxes axes = FACE_AXES.get(face);
                // These four neighbours decide which frame strips this face keeps; a strip is
                // dropped where it would meet another tank's glass.
                boolean nTop = isAquarium(blockView, pos.method_10093(axes.top));
                boolean nBottom = isAquarium(blockView, pos.method_10093(axes.bottom));
                boolean nLeft = isAquarium(blockView, pos.method_10093(axes.left));
                boolean nRight = isAquarium(blockView, pos.method_10093(axes.right));
                emitGlassOutline(emitter, face, nTop, nBottom, nLeft, nRight);
            }
        }
    }

    /**
     * The test is purely by block type; the block entity is not consulted.
     */
    private static boolean isAquarium(class_1920 world, class_2338 pos) {
        return world.method_8320(pos).method_27852(Aquarium.AQUARIUM_BLOCK);
    }

    /** Glass frame on one face: an edge strip wherever the neighbour beyond that edge is not
     *  an aquarium, and a corner wherever either of its two edges is open. */
    private void emitGlassOutline(QuadEmitter emitter, class_2350 face,
                                  boolean nTop, boolean nBottom, boolean nLeft, boolean nRight) {
        if (!nTop) {
            emitGlassCell(emitter, face, GlassCell.EDGE_TOP);
        }
        if (!nBottom) {
            emitGlassCell(emitter, face, GlassCell.EDGE_BOTTOM);
        }
        if (!nLeft) {
            emitGlassCell(emitter, face, GlassCell.EDGE_LEFT);
        }
        if (!nRight) {
            emitGlassCell(emitter, face, GlassCell.EDGE_RIGHT);
        }
        // A corner is drawn when either adjoining edge is open. For example, with an aquarium
        // above but none to the left, the left strip is drawn and the top-left corner closes its
        // end. Only when both edges lead into tanks is the corner left out.
        if (!nTop || !nLeft) {
            emitGlassCell(emitter, face, GlassCell.CORNER_TL);
        }
        if (!nTop || !nRight) {
            emitGlassCell(emitter, face, GlassCell.CORNER_TR);
        }
        if (!nBottom || !nLeft) {
            emitGlassCell(emitter, face, GlassCell.CORNER_BL);
        }
        if (!nBottom || !nRight) {
            emitGlassCell(emitter, face, GlassCell.CORNER_BR);
        }
    }

    @Environment(EnvType.CLIENT)
    private enum GlassCell {
        EDGE_TOP, EDGE_BOTTOM, EDGE_LEFT, EDGE_RIGHT,
        CORNER_TL, CORNER_TR, CORNER_BL, CORNER_BR
    }

    private void emitGlassCell(QuadEmitter emitter, class_2350 face, GlassCell cell) {
        final float left;
        final float bottom;
        final float right;
        final float top;

        switch (cell) {
            case EDGE_TOP -> {
                // Edge strips span only INNER_LO..INNER_HI along their length, and corners fill
                // the remaining 1/16 squares, so strips and corners never overlap.
                left = INNER_LO;
                bottom = INNER_HI;
                right = INNER_HI;
                top = 1f;
            }
            case EDGE_BOTTOM -> {
                left = INNER_LO;
                bottom = 0f;
                right = INNER_HI;
                top = INNER_LO;
            }
            case EDGE_LEFT -> {
                left = 0f;
                bottom = INNER_LO;
                right = INNER_LO;
                top = INNER_HI;
            }
            case EDGE_RIGHT -> {
                left = INNER_HI;
                bottom = INNER_LO;
                right = 1f;
                top = INNER_HI;
            }
            case CORNER_TL -> {
                left = 0f;
                bottom = INNER_HI;
                right = INNER_LO;
                top = 1f;
            }
            case CORNER_TR -> {
                left = INNER_HI;
                bottom = INNER_HI;
                right = 1f;
                top = 1f;
            }
            case CORNER_BL -> {
                left = 0f;
                bottom = 0f;
                right = INNER_LO;
                top = INNER_LO;
            }
            case CORNER_BR -> {
                left = INNER_HI;
                bottom = 0f;
                right = 1f;
                top = INNER_LO;
            }
            default -> { return; }
        }

        final float u0;
        final float v0;
        final float u1;
        final float v1;
        switch (cell) {
            case EDGE_TOP -> {
                // Each cell samples the matching one-texel band of the glass texture. v=0 is the
                // texture top, so EDGE_TOP (plane y 15/16..1) reads v 0..1, and EDGE_BOTTOM reads
                // v 15..16.
                u0 = 1f;
                v0 = 0f;
                u1 = 15f;
                v1 = 1f;
            }
            case EDGE_BOTTOM -> {
                u0 = 1f;
                v0 = 15f;
                u1 = 15f;
                v1 = 16f;
            }
            case EDGE_LEFT -> {
                u0 = 0f;
                v0 = 1f;
                u1 = 1f;
                v1 = 15f;
            }
            case EDGE_RIGHT -> {
                u0 = 15f;
                v0 = 1f;
                u1 = 16f;
                v1 = 15f;
            }
            case CORNER_TL -> {
                u0 = 0f;
                v0 = 0f;
                u1 = 1f;
                v1 = 1f;
            }
            case CORNER_TR -> {
                u0 = 15f;
                v0 = 0f;
                u1 = 16f;
                v1 = 1f;
            }
            case CORNER_BL -> {
                u0 = 0f;
                v0 = 15f;
                u1 = 1f;
                v1 = 16f;
            }
            case CORNER_BR -> {
                u0 = 15f;
                v0 = 15f;
                u1 = 16f;
                v1 = 16f;
            }
            default -> { return; }
        }

        // Depth 0 places the frame quad exactly on the block face.
        emitter.square(face, left, bottom, right, top, 0f);
        emitter.uv(0, u0, v0);
        // UV order follows square()'s vertex layout: 0 top-left, 1 bottom-left, 2 bottom-right, 3
        // top-right.
        emitter.uv(1, u0, v1);
        emitter.uv(2, u1, v1);
        emitter.uv(3, u1, v0);
        emitter.spriteBake(glassSprite, 0);
        emitter.color(0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF);
        emitter.emit();
    }

    /** Alpha baked into the powered water color (0x80). */
    private static final int SHOWCASE_WATER_ALPHA = 128;

    /**
     * Replaces the tint's alpha byte with 0x80. For example, a tint of 0xFF3F76E4 becomes
     * 0x803F76E4. The biome tint is resolved here once per block, rather than per quad through the
     * tint index.
     */
    private static int buildShowcaseWaterColor(class_1920 blockView, class_2338 pos) {
        int rgb = class_1163.method_4961(blockView, pos) & 0x00FFFFFF;
        return (SHOWCASE_WATER_ALPHA << 24) | rgb;
    }

    /** Emit the water quad for `face` on the boundary of the water box. V is flipped so the
     *  texture's top row maps to the face's top edge; UVs are inset by UV_BLEED_GUARD. */
    private void emitWaterFace(QuadEmitter emitter, class_2350 face,
                               float xMin, float xMax, float yMin, float yMax,
                               float zMin, float zMax,
                               int colorOverride) {
        final float left;
        final float bottom;
        final float right;
        final float top;
        final float depth;

        switch (face) {
            case field_11036 -> {
                left = xMin;
                bottom = 1f - zMax;
                right = xMax;
                top = 1f - zMin;
                depth = 1f - yMax;
            }
            case field_11033 -> {
                left = xMin;
                bottom = zMin;
                right = xMax;
                top = zMax;
                depth = yMin;
            }
            case field_11043 -> {
                left = 1f - xMax;
                bottom = yMin;
                right = 1f - xMin;
                top = yMax;
                depth = zMin;
            }
            case field_11035 -> {
                left = xMin;
                bottom = yMin;
                right = xMax;
                top = yMax;
                depth = 1f - zMax;
            }
            case field_11034 -> {
                left = 1f - zMax;
                bottom = yMin;
                right = 1f - zMin;
                top = yMax;
                depth = 1f - xMax;
            }
            case field_11039 -> {
                left = zMin;
                bottom = yMin;
                right = zMax;
                top = yMax;
                depth = xMin;
            }
            default -> {
                return;
            }
        }

        emitter.square(face, left, bottom, right, top, depth);

        // UVs are in texel units 0..16 across the sprite. For a face spanning 0.004..0.996, u runs
        // from 0.064+0.5=0.564 to 15.936-0.5=15.436.
        float uLo = left * 16f + UV_BLEED_GUARD;
        float uHi = right * 16f - UV_BLEED_GUARD;
        // v=0 is the texture's top row, so the face's top edge (largest plane coordinate) gives
        // the smallest v. For top=0.996, vLo = 0.064+0.5 = 0.564.
        float vLo = (1f - top) * 16f + UV_BLEED_GUARD;    // flipped
        float vHi = (1f - bottom) * 16f - UV_BLEED_GUARD; // flipped
        emitter.uv(0, uLo, vLo);
        emitter.uv(1, uLo, vHi);
        emitter.uv(2, uHi, vHi);
        emitter.uv(3, uHi, vLo);
        emitter.spriteBake(waterSprite, 0);

        // A value of 0 means unpowered: white vertex color plus tint index 0, so the renderer
        // applies the biome water tint itself.
        if (colorOverride != 0) {
            emitter.color(colorOverride, colorOverride, colorOverride, colorOverride);
        } else {
            emitter.color(0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF);
            emitter.tintIndex(0);
        }
        emitter.cullFace(face);
        emitter.emit();
    }

    // ── Floor: mirrors vanilla cube UV projection using the floor block's particle sprite. ──

    // Chunk-building worker threads mesh tanks at the same time, so the cache is a concurrent map.
    private final Map<class_2248, class_1058> floorSpriteCache =
            new ConcurrentHashMap<>();

    private @Nullable class_1058 getFloorSprite(class_2248 floor) {
        // Only non-null sprites are cached, so a missing model or sprite is looked up again on the
        // next call.
        class_1058 cached = floorSpriteCache.get(floor);
        if (cached != null) return cached;
        class_1087 model =
                class_310.method_1551().method_1541().method_3349(floor.method_9564());
        if (model == null) return null;
        class_1058 s = model.method_68511();
        if (s != null) floorSpriteCache.put(floor, s);
        return s;
    }

    private void emitFloor(QuadEmitter emitter, class_1920 blockView, class_2338 pos, class_2248 floor,
                           float xMin, float xMax, float zMin, float zMax, float yTop, int power) {
        class_1058 sprite = getFloorSprite(floor);
        if (sprite == null) return;

        // Top face (UP) at the floor height.
        emitFloorTopBottom(emitter, sprite, class_2350.field_11036, xMin, xMax, zMin, zMax, yTop, power);
        // Bottom face, just above the block's base.
        emitFloorTopBottom(emitter, sprite, class_2350.field_11033, xMin, xMax, zMin, zMax, WATER_INSET, power);

        // Sides: emit only where the neighbour has no floor of its own, so shared faces
        // stay empty. Sides span from y=0 to yTop.
        if (!neighbourHasFloor(blockView, pos, class_2350.field_11043)) emitFloorSide(emitter, sprite, class_2350.field_11043, xMin, xMax, zMin, zMax, 0f, yTop, power);
        // Each side skirt spans y 0 to the floor top, limited to the water box's x/z range.
        if (!neighbourHasFloor(blockView, pos, class_2350.field_11035)) emitFloorSide(emitter, sprite, class_2350.field_11035, xMin, xMax, zMin, zMax, 0f, yTop, power);
        if (!neighbourHasFloor(blockView, pos, class_2350.field_11034)) emitFloorSide(emitter, sprite, class_2350.field_11034, xMin, xMax, zMin, zMax, 0f, yTop, power);
        if (!neighbourHasFloor(blockView, pos, class_2350.field_11039)) emitFloorSide(emitter, sprite, class_2350.field_11039, xMin, xMax, zMin, zMax, 0f, yTop, power);
    }

    /** True if the neighbour in `dir` is an aquarium that also has a floor set — in which case
     *  the shared side is interior and needs no quad. */
    private static boolean neighbourHasFloor(class_1920 blockView, class_2338 pos, class_2350 dir) {
        // A neighbour counts only if its block entity is an AquariumBlockEntity with a floor, so a
        // floorless neighbouring tank still gets a side skirt here.
        class_2586 be = blockView.method_8321(pos.method_10093(dir));
        return (be instanceof AquariumBlockEntity ae) && ae.getFloor() != null;
    }

    /** Top/bottom quad: u spans x, v spans z. */
    private static void emitFloorTopBottom(QuadEmitter emitter, class_1058 sprite,
                                           class_2350 face, float xMin, float xMax,
                                           float zMin, float zMax, float y, int power) {
        final float left, bottom, right, top, depth;
        switch (face) {
            case field_11036 -> {
                left = xMin; bottom = 1f - zMax; right = xMax; top = 1f - zMin; depth = 1f - y;
            }
            case field_11033 -> {
                left = xMin; bottom = zMin; right = xMax; top = zMax; depth = y;
            }
            default -> { return; }
        }
        writeFloorQuad(emitter, sprite, face, left, bottom, right, top, depth, power);
    }

    /** Side quad: u spans x (or z), v spans y between yBot and yTop. */
    private static void emitFloorSide(QuadEmitter emitter, class_1058 sprite,
                                      class_2350 face, float xMin, float xMax,
                                      float zMin, float zMax, float yBot, float yTop, int power) {
        final float left, bottom, right, top, depth;
        switch (face) {
            case field_11043 -> { left = 1f - xMax; bottom = yBot; right = 1f - xMin; top = yTop; depth = zMin; }
            case field_11035 -> { left = xMin;      bottom = yBot; right = xMax;      top = yTop; depth = 1f - zMax; }
            case field_11034 -> { left = 1f - zMax; bottom = yBot; right = 1f - zMin; top = yTop; depth = 1f - xMax; }
            case field_11039 -> { left = zMin;      bottom = yBot; right = zMax;      top = yTop; depth = xMin; }
            default -> { return; }
        }
        writeFloorQuad(emitter, sprite, face, left, bottom, right, top, depth, power);
    }

    private static void writeFloorQuad(QuadEmitter emitter, class_1058 sprite,
                                       class_2350 face, float left, float bottom,
                                       float right, float top, float depth, int power) {
        emitter.square(face, left, bottom, right, top, depth);
        // vertices 0=top-left, 1=bottom-left, 2=bottom-right, 3=top-right on the face's 2D plane.
        // v=0 is texture top.
        emitter.uv(0, left  * 16f, (1f - top)    * 16f);
        emitter.uv(1, left  * 16f, (1f - bottom) * 16f);
        emitter.uv(2, right * 16f, (1f - bottom) * 16f);
        emitter.uv(3, right * 16f, (1f - top)    * 16f);
        emitter.spriteBake(sprite, 0);
        emitter.color(0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF, 0xFFFFFFFF);
        applyPowerLight(emitter, power);
        emitter.emit();
    }

    /** When powered, render the quad full-bright (emissive, no diffuse shading or AO,
     *  lightmap 0xF000F0) and scale its vertex color with the power level. */
    private static void applyPowerLight(QuadEmitter emitter, int power) {
        // Non-positive power leaves the quad's lighting and color untouched.
        if (power <= 0) return;
        emitter.emissive(true);
        emitter.diffuseShade(false);
        emitter.ambientOcclusion(TriState.FALSE);
        int max = 0xF000F0;
        emitter.lightmap(max, max, max, max);
        // Opaque grey that reaches full white at power 15.
        int level = Math.min(255, Math.max(0, (power * 255) / 15));
        int packed = 0xFF000000 | (level << 16) | (level << 8) | level;
        emitter.color(packed, packed, packed, packed);
    }

    // ── Plants: block models at fractional scale with yaw and sub-block offset. ───

    /**
     * Emit `plant` segment by segment, re-emitting each segment model's quads into the
     * outer emitter:
     *  - segment quad vertices are normalised to [0,1]; we center + scale per-segment,
     *    rotate by yaw, translate by the plant offset + floor height + stacked y.
     *  - powered plants go full-bright via applyPowerLight.
     */
    private void emitPlant(QuadEmitter outer, class_1920 blockView, class_2338 pos,
                           Plant plant, float floorTop, int power, class_5819 random) {
        // A height below 1 still draws one segment.
        int segments = Math.max(1, plant.height());
        // One state is expected per segment, indexed 0..segments-1.
        class_2680[] states = SceneGeometry.plantSegmentStates(plant.block(), segments);
        // Converts degrees to radians.
        float yawRad = plant.yaw() * 0.017453292f;
        float cos = class_3532.method_15362(yawRad);
        float sin = class_3532.method_15374(yawRad);
        float scale = plant.scale();
        float ox = (float) plant.offsetX();
        float oz = (float) plant.offsetZ();

        for (int seg = 0; seg < segments; seg++) {
            emitSegment(outer, blockView, pos, states[seg], seg, scale, ox, oz, floorTop,
                    cos, sin, power, random);
        }
    }

    private void emitSegment(QuadEmitter outer, class_1920 blockView, class_2338 pos,
                             class_2680 segState, int seg, float scale, float ox, float oz,
                             float floorTop, float cos, float sin, int power,
                             class_5819 random) {
        // Capture the segment model's quads in a per-thread scratch mesh, then re-position
        // and rotate them before forwarding to `outer`.
        MutableMesh mesh = scratchMesh.get();
        // The scratch mesh is shared by every segment on this thread and must be emptied first,
        // otherwise earlier segments' quads would be emitted again.
        mesh.clear();
        QuadEmitter pem = mesh.emitter();
        class_1087 segModel = class_310.method_1551().method_1541().method_3349(segState);
        if (segModel == null) return;
        try {
            // A cull test that always returns false keeps every face of the segment model. Any
            // exception from that model skips only this segment.
            segModel.emitQuads(pem, blockView, pos, segState, random, dir -> false);
        } catch (Throwable ignored) {
            return;
        }

        mesh.forEachMutable(quad -> {
            outer.copyFrom(quad);
            for (int v = 0; v < 4; v++) {
                // Vertices are recentred on the block's x/z middle and stacked by segment index
                // before scaling. For example, with scale 0.5, segment 1, y=0, ly is 0.5.
                float lx = (quad.x(v) - 0.5f) * scale;
                float ly = (quad.y(v) + seg) * scale;
                float lz = (quad.z(v) - 0.5f) * scale;
                // Rotates about the vertical axis through the plant's centre.
                float rx = lx * cos - lz * sin;
                float rz = lx * sin + lz * cos;
                // The offsets and floorTop are block-local, so the plant stands on the floor
                // surface.
                outer.pos(v, ox + rx, floorTop + ly, oz + rz);
            }
            // The quads no longer lie on the block boundary, so never cull them.
            outer.cullFace(null);
            // Plant quads always go to a fixed section layer.
            outer.renderLayer(class_11515.field_60925);
            applyPowerLight(outer, power);
            outer.emit();
        });
    }

    /** Per-thread reusable scratch mesh for plant-segment quad capture. */
    private final ThreadLocal<MutableMesh> scratchMesh =
            ThreadLocal.withInitial(() -> Renderer.get().mutableMesh());

    // ── Scene: baked structure meshes fitted into the tank's scene cuboid. ─────

    private static void emitScene(QuadEmitter outer, class_2338 pos,
                                  AquariumBlockEntity be, int power) {
        class_3341 cuboid = be.getSceneCuboid();
        if (cuboid == null) return;
        // The scene height reaches up to the column ceiling rather than the cuboid's own max Y.
        int extendedMaxY = be.getColumnCeilingFor(cuboid);
        // Adds 1 to turn inclusive block coordinates into an exclusive box. For example, min 3 and
        // max 5 give a width of 3.
        class_238 sceneBounds = new class_238(
                cuboid.method_35415(), cuboid.method_35416(), cuboid.method_35417(),
                cuboid.method_35418() + 1, extendedMaxY + 1, cuboid.method_35420() + 1);
        double sceneWidthX = sceneBounds.field_1320 - sceneBounds.field_1323;
        double sceneWidthZ = sceneBounds.field_1324 - sceneBounds.field_1321;

        List<Structure> structures = be.getSceneStructures();
        if (structures.isEmpty()) return;
        for (Structure sp : structures) {
            emitOneStructure(outer, pos, sceneBounds, sceneWidthX, sceneWidthZ, sp, power);
        }
    }

    private static void emitOneStructure(QuadEmitter outer, class_2338 pos,
                                         class_238 sceneBounds,
                                         double sceneWidthX, double sceneWidthZ,
                                         Structure sp, int power) {
        // Structures without a baked mesh are skipped.
        StructureMeshCache.Baked baked = StructureMeshCache.get(sp.variant(), sp.paletteSeed());
        if (baked == null) return;
        class_2382 size = baked.size();

        // Carve a slice of the scene proportional to the structure's relative width/depth,
        // centred at its relative position within the scene.
        double partWidthX = sceneWidthX * sp.relativeWidth();
        double partWidthZ = sceneWidthZ * sp.relativeDepth();
        // relativeX/Z are fractions of the scene width, measured from the scene's min corner.
        double cellCenterX = sceneBounds.field_1323 + sp.relativeX() * sceneWidthX;
        double cellCenterZ = sceneBounds.field_1321 + sp.relativeZ() * sceneWidthZ;
        class_238 bounds = new class_238(
                cellCenterX - partWidthX * 0.5, sceneBounds.field_1322,
                cellCenterZ - partWidthZ * 0.5,
                cellCenterX + partWidthX * 0.5, sceneBounds.field_1325,
                cellCenterZ + partWidthZ * 0.5);

        // Leaves a total margin of 0.10 on each axis. On Y it also reserves the floor-height lift applied
        // at yWorld.
        double availX = bounds.field_1320 - bounds.field_1323 - 0.10;
        double availY = bounds.field_1325 - bounds.field_1322 - 0.10 - AquariumBlockEntity.FLOOR_HEIGHT;
        double availZ = bounds.field_1324 - bounds.field_1321 - 0.10;
        // Slices that are too small after the margins are skipped rather than scaled to zero or
        // negative size.
        if (availX <= 0 || availY <= 0 || availZ <= 0) return;
        SceneGeometry.StructureFit fit = SceneGeometry.bestStructureFit(size, availX, availY, availZ);
        // A fit with non-positive scale means nothing fits, so the structure is skipped.
        if (fit.scale() <= 0) return;
        int chosenYawSteps = fit.yawSteps();
        double scale = fit.scale();

        double cxWorld = (bounds.field_1323 + bounds.field_1320) * 0.5;
        double czWorld = (bounds.field_1321 + bounds.field_1324) * 0.5;
        double yWorld  = bounds.field_1322 + AquariumBlockEntity.FLOOR_HEIGHT;
        // The emitter works in coordinates local to this block, so world positions are shifted by
        // pos. This lets one structure span several tank blocks.
        double cxLocal = cxWorld - pos.method_10263();
        double yLocal  = yWorld  - pos.method_10264();
        double czLocal = czWorld - pos.method_10260();
        // The footprint is centred on the origin before rotation so the quarter turn pivots in
        // place. Y is not centred, so the base stays at yWorld.
        double halfX = size.method_10263() * 0.5;
        double halfZ = size.method_10260() * 0.5;

        // Quarter turns.
        float yawRad = chosenYawSteps * 1.5707964f;
        float cos = class_3532.method_15362(yawRad), sin = class_3532.method_15374(yawRad);

        Mesh mesh = baked.mesh();
        mesh.forEach(quad -> {
            // copyFrom keeps the baked quad's UVs, sprite and color; only the positions are
            // rewritten below.
            outer.copyFrom(quad);
            for (int v = 0; v < 4; v++) {
                double sx = quad.x(v) - halfX;
                double sy = quad.y(v);
                double sz = quad.z(v) - halfZ;
                double rx = sx * cos - sz * sin;
                double rz = sx * sin + sz * cos;
                outer.pos(v,
                        (float) (cxLocal + rx * scale),
                        (float) (yLocal + sy * scale),
                        (float) (czLocal + rz * scale));
            }
            // Scene pieces sit inside the tank; never cull their faces.
            outer.cullFace(null);
            applyPowerLight(outer, power);
            outer.emit();
        });
    }

    static {
        // UP
        FACE_AXES.put(class_2350.field_11036,
                new FaceAxes(class_2350.field_11043, class_2350.field_11035, class_2350.field_11039, class_2350.field_11034));
        // DOWN — top and bottom swapped relative to UP.
        FACE_AXES.put(class_2350.field_11033,
                new FaceAxes(class_2350.field_11035, class_2350.field_11043, class_2350.field_11039, class_2350.field_11034));
        // For side faces, top and bottom are always the vertical neighbours; left and right follow
        // square()'s view of that face.
        FACE_AXES.put(class_2350.field_11043,
                new FaceAxes(class_2350.field_11036, class_2350.field_11033, class_2350.field_11034, class_2350.field_11039));
        FACE_AXES.put(class_2350.field_11035,
                new FaceAxes(class_2350.field_11036, class_2350.field_11033, class_2350.field_11039, class_2350.field_11034));
        FACE_AXES.put(class_2350.field_11034,
                new FaceAxes(class_2350.field_11036, class_2350.field_11033, class_2350.field_11035, class_2350.field_11043));
        FACE_AXES.put(class_2350.field_11039,
                new FaceAxes(class_2350.field_11036, class_2350.field_11033, class_2350.field_11043, class_2350.field_11035));
    }
}
