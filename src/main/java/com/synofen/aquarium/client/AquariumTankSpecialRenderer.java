/*
 * Turns an item stack's stored tank data into a TankData snapshot, then draws it inside a unit
 * cube as a floor slab, plants, baked structures and fish. method_65695 builds the snapshot from
 * the stack, and method_65694 draws it in a fixed order: floor, plants, structures, each fish,
 * then a final BatchedFishRenderer flush. Fish state lives across frames in ghostCache under each
 * entry's UUID. That state holds the rebuilt entity, its renderer, its render state and a Fish
 * agent, which is ticked at most twice per frame against CUBE_BOUNDS. method_72175 reports the
 * eight corners of the unit cube.
 */
package com.synofen.aquarium.client;

import com.synofen.aquarium.ClusterBounds;
import com.synofen.aquarium.Fish;
import com.synofen.aquarium.Plant;
import com.synofen.aquarium.Structure;
import com.synofen.aquarium.block.AquariumBlockEntity;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.renderer.v1.mesh.Mesh;
import net.minecraft.class_10017;
import net.minecraft.class_10515;
import net.minecraft.class_1087;
import net.minecraft.class_11580;
import net.minecraft.class_11659;
import net.minecraft.class_12249;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2382;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2509;
import net.minecraft.class_2520;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3730;
import net.minecraft.class_4587;
import net.minecraft.class_4608;
import net.minecraft.class_638;
import net.minecraft.class_7923;
import net.minecraft.class_811;
import net.minecraft.class_897;
import net.minecraft.class_9334;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector3fc;

/**
 * Aquarium item tank renderer. Fish render as vanilla entities rebuilt from the stored NBT and
 * driven by a per-item {@link Fish} agent owned here. The body sub-renderers are driven through
 * {@link BatchedFishRenderer}. Plants and structures are drawn from block models and baked
 * structure meshes. Fish cache key is the fish UUID.
 */
@Environment(EnvType.CLIENT)
public class AquariumTankSpecialRenderer implements class_10515<AquariumTankSpecialRenderer.TankData> {

    /**
     * One parsed fish. relX, relY and relZ are already clamped to [0.1, 0.9] in item space.
     * entityNbt is the "Entity" compound used to spawn the display entity, and fullEntry is the
     * whole compound that reconstructFish parses with Fish.CODEC.
     */
    @Environment(EnvType.CLIENT)
    public record FishEntry(
            UUID id,
            float relX, float relY, float relZ,
            float yaw,
            String entityId,
            class_2487 entityNbt,
            class_2487 fullEntry  // full fish entry, decoded with Fish.CODEC
    ) {
    }

    /**
     * Snapshot passed from method_65695 to method_65694. floor is null when no floor id is stored,
     * when the id fails to parse, or when it resolves to class_2246.field_10124.
     */
    @Environment(EnvType.CLIENT)
    public record TankData(List<FishEntry> fish, @Nullable class_2248 floor, List<Plant> plants, List<Structure> structures) {
        @Nullable
        public class_2248 floor() {
            return floor;
        }

        /**
         * Returned when the stack has no data, or when fish, floor, plants and structures are all
         * absent.
         */
        public static final TankData EMPTY = new TankData(List.of(), null, List.of(), List.of());
    }

    /**
     * Per-fish state kept between frames. renderer and entityState are filled lazily by
     * renderOneFish, and tickRandom is seeded on the first animated frame.
     */
    @Environment(EnvType.CLIENT)
    private static class ItemFishGhost {
        class_1297 entity;
        @Nullable class_897<class_1297, class_10017> renderer;
        @Nullable class_10017 entityState;
        // Live agent; null until reconstructed, or when decoding fails
        @Nullable Fish fish;
        @Nullable Random tickRandom;
        /**
         * World time of the last tick pass; each frame ticks only the elapsed difference, capped
         * at 2.
         */
        long lastTickTime;
    }

    /**
     * Stateless factory: CODEC reads no fields and always yields INSTANCE. Each method_65698 call
     * returns a new renderer with its own ghostCache.
     */
    @Environment(EnvType.CLIENT)
    public static class Unbaked implements class_10515.class_10516 {
        public static final Unbaked INSTANCE = new Unbaked();
        public static final MapCodec<Unbaked> CODEC = RecordCodecBuilder.mapCodec(instance ->
                instance.point(INSTANCE));

        @Override
        public class_10515<?> method_65698(class_10515.class_11695 ctx) {
            return new AquariumTankSpecialRenderer();
        }

        @Override
        public MapCodec<? extends class_10515.class_10516> method_65696() {
            return CODEC;
        }
    }

    /**
     * computeIfAbsent stores nothing when createGhost returns null, so a failed ghost is tried
     * again on the next frame.
     */
    private final Map<UUID, ItemFishGhost> ghostCache = new HashMap<>();

    @Override
    public TankData method_65695(class_1799 stack) {
        class_11580<?> data = stack.method_58694(class_9334.field_49611);
        // A stack without the component skips all parsing.
        if (data == null) return TankData.EMPTY;
        class_2487 nbt = data.method_72540();

        // ── Fish entries ─────────────────────────────────────────────────────
        class_2499 fishList = nbt.method_68569("Fish");

        // ── Floor block ──────────────────────────────────────────────────────
        class_2248 floorBlock = null;
        String floorId = nbt.method_68564("Floor", "");
        // A missing "Floor" key reads as "", so no registry lookup happens.
        if (!floorId.isEmpty()) {
            class_2960 fid = class_2960.method_12829(floorId);
            if (fid != null) {
                floorBlock = class_7923.field_41175.method_63535(fid);
            }
            if (floorBlock == class_2246.field_10124) floorBlock = null; // AIR = no floor
        }

        // ── Plants ───────────────────────────────────────────────────────────
        List<Plant> plants = new ArrayList<>();
        class_2499 plantsList = nbt.method_68569("Plants");
        // Plants and structures decode only while a client world exists, because the NBT ops come
        // from its registry access. Entries that are not compounds or fail to decode are dropped
        // without notice.
        if (!plantsList.isEmpty() && class_310.method_1551().field_1687 != null) {
            DynamicOps<class_2520> ops = class_310.method_1551().field_1687.method_30349().method_57093(class_2509.field_11560);
            for (int i = 0; i < plantsList.size(); i++) {
                if (!(plantsList.get(i) instanceof class_2487 entry)) continue;
                Plant.CODEC.parse(ops, entry).result().ifPresent(plants::add);
            }
        }

        // ── Structures ───────────────────────────────────────────────────────
        List<Structure> structures = new ArrayList<>();
        class_2499 structuresList = nbt.method_68569("SceneStructures");
        if (!structuresList.isEmpty() && class_310.method_1551().field_1687 != null) {
            DynamicOps<class_2520> ops = class_310.method_1551().field_1687.method_30349().method_57093(class_2509.field_11560);
            for (int i = 0; i < structuresList.size(); i++) {
                if (!(structuresList.get(i) instanceof class_2487 entry)) continue;
                Structure.CODEC.parse(ops, entry).result().ifPresent(structures::add);
            }
        }

        // Returning EMPTY here skips decoding the origin and the fish loop.
        if (fishList.isEmpty() && floorBlock == null && plants.isEmpty() && structures.isEmpty()) {
            return TankData.EMPTY;
        }

        // Decode origin position
        long originalPosLong = nbt.method_68080("CapturedFromPos", 0L);
        class_2338 originalPos = class_2338.method_10092(originalPosLong);

        // Parse fish entries
        List<FishEntry> fish = new ArrayList<>(fishList.size());
        for (int i = 0; i < fishList.size(); i++) {
            if (!(fishList.get(i) instanceof class_2487 entry)) continue;

            class_2499 posList = entry.method_68569("Pos");
            // Entries without exactly three Pos values are skipped.
            if (posList.size() != 3) continue;

            double x = posList.method_68574(0, 0.0);
            double y = posList.method_68574(1, 0.0);
            double z = posList.method_68574(2, 0.0);

            // Compute relative position from origin
            float relX = (float)(x - originalPos.method_10263());
            // Positions are stored absolute, so subtracting the captured origin gives the offset
            // inside the tank cell.
            float relY = (float)(y - originalPos.method_10264());
            float relZ = (float)(z - originalPos.method_10260());

            // Clamp inside the tank
            relX = Math.max(0.1f, Math.min(0.9f, relX));
            // Worked example: origin y 64 and fish y 64.95 give relY 0.95, clamped to 0.9; a fish
            // at y 63.8 gives -0.2, clamped to 0.1.
            relY = Math.max(0.1f, Math.min(0.9f, relY));
            relZ = Math.max(0.1f, Math.min(0.9f, relZ));

            float yaw = entry.method_66563("Yaw", 0f);
            class_2487 entityNbt = entry.method_68568("Entity");
            String entityId = entityNbt.method_68564("id", "");

            // A fish with no Id is keyed by its stored entry, so every extraction finds the same
            // cached ghost.
            UUID id = readUuid(entry).orElseGet(() ->
                    UUID.nameUUIDFromBytes(entry.toString().getBytes(StandardCharsets.UTF_8)));

            fish.add(new FishEntry(id, relX, relY, relZ, yaw, entityId, entityNbt, entry));
        }

        return new TankData(fish, floorBlock, plants, structures);
    }

    /**
     * Packs the four ints of "Id" into a UUID. A missing key, a length other than 4, or any thrown
     * error gives empty, and the caller then derives an id from the entry text.
     */
    private static Optional<UUID> readUuid(class_2487 entry) {
        try {
            int[] arr = entry.method_10561("Id").orElse(null);
            if (arr != null && arr.length == 4) {
                // The mask stops sign extension. With arr[0] = 0 and arr[1] = -1, the unmasked
                // cast would fill all 64 bits, but the masked one gives 0x00000000FFFFFFFF.
                long msb = ((long) arr[0] << 32) | ((long) arr[1] & 0xFFFFFFFFL);
                long lsb = ((long) arr[2] << 32) | ((long) arr[3] & 0xFFFFFFFFL);
                return Optional.of(new UUID(msb, lsb));
            }
        } catch (Throwable ignored) {
        }
        return Optional.empty();
    }

    /**
     * Scenery draws even without a world; fish need the client world for ticking and entity
     * rendering.
     */
    @Override
    public void method_65694(TankData data, class_811 context, class_4587 matrices,
                             class_11659 queue, int light, int overlay, boolean glint, int color) {
        // Floor first, then plants, then structures, then fish.
        if (data.floor != null) {
            renderFloor(data.floor, matrices, queue, overlay, color);
        }
        // Plants and structures render in every display context.
        for (Plant plant : data.plants) {
            renderPlant(plant, matrices, queue, overlay, color);
        }
        for (Structure s : data.structures) {
            renderStructure(s, matrices, queue);
        }

        // Nothing is flushed when there are no fish.
        if (data.fish.isEmpty()) return;

        class_638 world = class_310.method_1551().field_1687;
        if (world == null) return;

        // Each fish queues its body for the batch and draws its features right away; the flush
        // afterwards submits all bodies together.
        for (FishEntry entry : data.fish) {
            renderOneFish(entry, world, matrices, queue, context);
        }

        // Submit the batched fish bodies queued above.
        BatchedFishRenderer.flush(matrices, queue);
    }

    /**
     * Scene structure decoded from the item data: its baked mesh is drawn on the floor
     * surface, centered in its cell, scaled and turned in quarter steps to fit the space
     * left inside the tank.
     */
    private void renderStructure(Structure structure, class_4587 matrices, class_11659 queue) {
        // Nothing is drawn when no baked mesh exists for this variant and palette seed.
        StructureMeshCache.Baked baked = StructureMeshCache.get(structure.variant(), structure.paletteSeed());
        if (baked == null) return;
        class_2382 size = baked.size();

        // 0.125 matches the height renderFloor squashes the floor to, so structures stand on its
        // top face.
        float floorTop = 0.125f;
        float cellW = structure.relativeWidth();
        float cellD = structure.relativeDepth();
        float cellCx = structure.relativeX();
        float cellCz = structure.relativeZ();
        // Margins: 0.1 off the cell width and depth, and 0.05 under the tank top. For example,
        // cellW 0.5 gives availX 0.4, and availY is 0.825; each is floored at 0.05.
        float availX = Math.max(0.05f, cellW - 0.1f);
        float availY = Math.max(0.05f, 1.0f - floorTop - 0.05f);
        float availZ = Math.max(0.05f, cellD - 0.1f);

        SceneGeometry.StructureFit fit = SceneGeometry.bestStructureFit(size, availX, availY, availZ);
        // A non-positive scale means no fit was found, so the structure is skipped.
        if (fit.scale() <= 0.0) return;

        float scale = (float) fit.scale();
        // Each yaw step is a quarter turn, π/2 radians.
        float yawRad = fit.yawSteps() * 1.5707964f;
        float cosY = (float) Math.cos(yawRad);
        float sinY = (float) Math.sin(yawRad);
        // x and z are centred so the rotation turns about the mesh's middle; y is not, so its base
        // stays on floorTop.
        float halfW = size.method_10263() * 0.5f;
        float halfD = size.method_10260() * 0.5f;

        Mesh mesh = baked.mesh();
        queue.method_73483(matrices, class_12249.method_75972(), (entry, vc) -> {
            Matrix4f mat = entry.method_23761();
            mesh.forEach(quad -> {
                for (int v = 0; v < 4; v++) {
                    float qx = quad.x(v) - halfW;
                    float qy = quad.y(v);
                    float qz = quad.z(v) - halfD;
                    // Standard rotation about y: with one step (cos 0, sin 1), a vertex at (1, 0)
                    // moves to (0, 1).
                    float rx = qx * cosY - qz * sinY;
                    float rz = qx * sinY + qz * cosY;
                    float wx = cellCx + rx * scale;
                    float wy = floorTop + qy * scale;
                    float wz = cellCz + rz * scale;
                    // Every vertex gets the same fixed light value that renderOneFish names
                    // fullBright, whatever light was passed in.
                    vc.method_22918(mat, wx, wy, wz)
                            .method_39415(quad.color(v))
                            .method_22913(quad.u(v), quad.v(v))
                            .method_22922(class_4608.field_21444)
                            .method_60803(15728880)
                            .method_60831(entry, quad.normalX(v), quad.normalY(v), quad.normalZ(v));
                }
            });
        });
    }

    /**
     * A plant height of 0 or less still draws one segment.
     */
    private void renderPlant(Plant plant, class_4587 matrices, class_11659 queue, int overlay, int color) {
        // Stack plant.height() copies of the block model on the floor surface.
        class_1087 segModel = class_310.method_1551().method_1541().method_3351().method_3335(plant.block().method_9564());
        if (segModel == null) return;
        float floorTop = 0.125f;
        matrices.method_22903();
        matrices.method_46416((float) plant.offsetX(), floorTop, (float) plant.offsetZ());
        matrices.method_22905(plant.scale(), plant.scale(), plant.scale());
        // The yaw is converted from degrees, π/180 per degree. Scale and turn pivot on the plant's
        // anchor at floorTop.
        matrices.method_49278(new Quaternionf().rotateY(plant.yaw() * 0.017453292f), 0f, 0f, 0f);
        int segments = Math.max(1, plant.height());
        for (int seg = 0; seg < segments; seg++) {
            matrices.method_22903();
            // Segments are offset in scaled units. With scale 0.2 and height 3, bases sit at tank
            // y 0.125, 0.325 and 0.525; the -0.5 shift centres each block on the anchor.
            matrices.method_46416(-0.5f, seg, -0.5f);
            queue.method_73484(matrices, class_12249.method_75972(), segModel, 1.0f, 1.0f, 1.0f, 15728880, overlay, color);
            matrices.method_22909();
        }
        matrices.method_22909();
    }

    /** Draw a floor block squashed to an eighth of the tank height. */
    private void renderFloor(class_2248 floor, class_4587 matrices, class_11659 queue, int overlay, int color) {
        class_1087 model = class_310.method_1551().method_1541().method_3351().method_3335(floor.method_9564());
        if (model == null) return;
        matrices.method_22903();
        // Only y is squashed, so the floor spans the full width and depth and its top lies at
        // 0.125.
        matrices.method_22905(1.0f, 0.125f, 1.0f);
        queue.method_73484(matrices, class_12249.method_75972(), model, 1.0f, 1.0f, 1.0f, 15728880, overlay, color);
        matrices.method_22909();
    }

    /** Single cluster spanning the tank interior, used as the swim bounds of ItemFishGhost.fish. */
    private static final ClusterBounds CUBE_BOUNDS = createCubeBounds();

    /**
     * One cell at packed (0, 0, 0), inset 0.05 from every face. renderOneFish passes it as both
     * bounds arguments of Fish.tick.
     */
    private static ClusterBounds createCubeBounds() {
        Map<Long, class_238> byCell = new HashMap<>();
        class_238 box = new class_238(0.05, 0.05, 0.05, 0.95, 0.95, 0.95);
        byCell.put(class_2338.method_10064(0, 0, 0), box);
        return new ClusterBounds(byCell, List.of(box));
    }

    private void renderOneFish(FishEntry entry, class_638 world, class_4587 matrices,
            class_11659 queue, class_811 context) {
        ItemFishGhost ghost = ghostCache.computeIfAbsent(entry.id,
                k -> createGhost(entry, world));
        // A null ghost was never stored, so creation is tried again next frame.
        if (ghost == null || ghost.entity == null) return;
        class_1297 entity = ghost.entity;

        // First render: restore the live agent from the stored entry in item
        // space (CODEC positions are absolute, so they are shifted by one offset).
        if (ghost.fish == null) {
            // If reconstruction fails, fish stays null: this runs again every frame, and the fish
            // shows its stored pose.
            ghost.fish = reconstructFish(entry, world);
            ghost.lastTickTime = world.method_75260();
        }

        // Two display contexts show the stored pose without ticking or interpolation.
        boolean animate = context != class_811.field_4317 && context != class_811.field_4319;
        if (animate && ghost.fish != null) {
            long now = world.method_75260();
            // Example: lastTickTime 100 and now 105 give 2 ticks; an unchanged time gives 0; time
            // running backwards gives a negative count, so the loop does not run.
            int ticks = (int) Math.min(2L, now - ghost.lastTickTime);
            ghost.lastTickTime = now;
            if (ghost.tickRandom == null) {
                // Seeded from the UUID, so each fish gets its own repeatable random sequence.
                ghost.tickRandom = new Random(entry.id.getMostSignificantBits());
            }
            for (int i = 0; i < ticks; i++) {
                try {
                    // A tick that throws is dropped, and the agent keeps its last positions.
                    ghost.fish.tick(CUBE_BOUNDS, CUBE_BOUNDS, ghost.tickRandom,
                            AquariumBlockEntity.wanderSpeed(), List.of(), Set.of(),
                            null, world);
                } catch (Throwable ignored) {
                }
            }
        }

        // Interpolate the agent between ticks; otherwise use the stored pose.
        float renderYaw = entry.yaw;
        double renderX = entry.relX, renderY = entry.relY, renderZ = entry.relZ;
        if (animate && ghost.fish != null) {
            // Linear blend by the partial tick: prev x 0.4, current 0.5 and tp 0.25 give 0.425.
            float tp = class_310.method_1551().method_61966().method_60637(false);
            renderX = ghost.fish.prevPosition.field_1352
                    + (ghost.fish.position.field_1352 - ghost.fish.prevPosition.field_1352) * tp;
            renderY = ghost.fish.prevPosition.field_1351
                    + (ghost.fish.position.field_1351 - ghost.fish.prevPosition.field_1351) * tp;
            renderZ = ghost.fish.prevPosition.field_1350
                    + (ghost.fish.position.field_1350 - ghost.fish.prevPosition.field_1350) * tp;
            renderYaw = ghost.fish.yaw;
        }

        entity.method_23327(renderX, renderY, renderZ);
        // The previous-position fields are set to the same values, so any interpolation between
        // them lands on this position.
        entity.field_6038 = renderX; entity.field_5971 = renderY; entity.field_5989 = renderZ;
        entity.field_6014 = renderX; entity.field_6036 = renderY; entity.field_5969 = renderZ;
        entity.method_36456(renderYaw);
        entity.field_5982 = renderYaw;
        entity.method_36457(0f);
        entity.field_6004 = 0f;
        // Living entities carry extra yaw fields; all four are set so the body faces the same way.
        if (entity instanceof class_1309 living) {
            living.field_6283 = renderYaw; living.field_6220 = renderYaw;
            living.field_6241 = renderYaw; living.field_6259 = renderYaw;
        }

        class_897<class_1297, class_10017> renderer = ghost.renderer;
        // A null renderer is not cached, so the lookup repeats next frame.
        if (renderer == null) {
            class_897<?, ?> raw = class_310.method_1551().method_1561().method_3953(entity);
            if (raw == null) return;
            renderer = (class_897<class_1297, class_10017>) raw;
            ghost.renderer = renderer;
        }
        if (ghost.entityState == null) {
            // Created once and refreshed each frame by method_62354 with tick delta 0.
            ghost.entityState = renderer.method_55269();
        }
        try {
            // If filling the state fails, this fish is skipped for the frame.
            renderer.method_62354(entity, ghost.entityState, 0f);
        } catch (Throwable ignored) {
            return;
        }

        // The body goes into the shared batch; features render here at the fish position.
        BatchedFishRenderer.SpeciesInfo info = BatchedFishRenderer.getInfo(
                entity.method_5864(), renderer, ghost.entityState);
        if (info == null) return;
        class_243 relPos = new class_243(renderX, renderY, renderZ);

        int fullBright = 15728880;
        try {
            // The body is only queued here and drawn when method_65694 flushes the batch.
            BatchedFishRenderer.addToBatch(info, ghost.entityState, relPos, null, fullBright);
            matrices.method_22903();
            try {
                matrices.method_22904(renderX, renderY, renderZ);
                // Features draw at half scale around the fish position.
                matrices.method_22905(0.5f, 0.5f, 0.5f);
                BatchedFishRenderer.renderFeatures(info, ghost.entityState, matrices, queue, fullBright);
            } finally {
                // Popped even when a feature throws, so the shared matrix stack stays balanced.
                matrices.method_22909();
            }
        } catch (Throwable ignored) {
        }
    }

    /** Rebuild a live agent from the entry's Fish NBT, with its absolute
     *  positions shifted so it starts at the entry's relative position. */
    @Nullable
    private static Fish reconstructFish(FishEntry entry, class_638 world) {
        // Example: stored position (12.3, 65.4, 7.8) with entry position (0.3, 0.9, 0.8) gives
        // offset (-12, -64.5, -7). Position and target both shift by it.
        try {
            DynamicOps<class_2520> ops =
                    world.method_30349().method_57093(class_2509.field_11560);
            DataResult<Fish> result =
                    Fish.CODEC.parse(ops, entry.fullEntry);
            Fish fish = result.result().orElse(null);
            if (fish == null) return null;
            class_243 offset = new class_243(entry.relX - fish.position.field_1352,
                    entry.relY - fish.position.field_1351,
                    entry.relZ - fish.position.field_1350);
            fish.position = fish.position.method_1019(offset);
            // Setting prevPosition to position means the first interpolation starts from rest.
            fish.prevPosition = fish.position;
            fish.target = fish.target.method_1019(offset);
            fish.pauseTicks = 0; // swim immediately on display
            return fish;
        } catch (Throwable ignored) {
            return null;
        }
    }

    @Nullable
    private ItemFishGhost createGhost(FishEntry entry, class_638 world) {
        // Any failure returns null, so the cache stores nothing and the next frame retries.
        try {
            class_1297 entity = class_1299.method_71371(entry.entityNbt, world,
                    class_3730.field_52444, e -> e);
            if (entity == null) return null;
            // bucketFromEntry returns null here, so method_66652 is not called.
            class_1799 tempBucket = bucketFromEntry(entry);
            if (tempBucket != null) {
                entity.method_66652(tempBucket);
            }
            ItemFishGhost ghost = new ItemFishGhost();
            ghost.entity = entity;
            return ghost;
        } catch (Throwable t) {
            return null;
        }
    }

    @Nullable
    private static class_1799 bucketFromEntry(FishEntry entry) {
        // No bucket stack is built; the entity comes from its stored NBT alone.
        return null;
    }

    /**
     * Emits the eight unit-cube corners, with x in the outer loop and z in the inner loop.
     */
    @Override
    public void method_72175(Consumer<Vector3fc> consumer) {
        for (int x = 0; x <= 1; x++) {
            for (int y = 0; y <= 1; y++) {
                for (int z = 0; z <= 1; z++) {
                    consumer.accept(new Vector3f(x, y, z));
                }
            }
        }
    }
}
