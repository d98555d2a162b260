package com.synofen.aquarium;

import com.synofen.aquarium.block.AquariumBlockEntity;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1299;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2818;
import net.minecraft.class_3218;
import net.minecraft.class_7923;
import net.minecraft.class_9326;

/**
 * In-game perf and diagnostic tooling.
 *
 * <p>Commands:
 * <ul>
 *   <li>{@code /tankfulstress build <size>}  — spawn a size³ cube of aquarium blocks starting
 *       2 blocks in front of the player.</li>
 *   <li>{@code /tankfulstress fill <count>}  — scatter {@code count} random-species fish across the
 *       aquarium cluster nearest the player.</li>
 *   <li>{@code /tankfulstress cleanup [radius]} — delete all aquarium blocks within {@code radius}
 *       (default 64) that match our Block.</li>
 *   <li>{@code /tankfulstress report}        — prints current cluster size, fish count, food
 *       count, plant count and powered/dancing state.</li>
 *   <li>{@code /tankfulstress perflog on|off} — start/stop a periodic log (every 5 sec) showing the
 *       aggregate nanos spent in {@code AquariumBlockEntity.serverTick}.</li>
 *   <li>{@code /tankfulstress fishlog on|off}, {@code batching on|off}, {@code healfish [radius]}
 *       and {@code feature list|<name> on|off}.</li>
 * </ul>
 */
public class AquariumDebugCommand {

    /** Species distribution for {@code /tankfulstress fill}. */
    private static final class_1299<?>[] STRESS_SPECIES = {
            class_1299.field_6070,
            class_1299.field_6073,
            class_1299.field_6111,
            class_1299.field_6062,
            class_1299.field_28315
    };

    /** Periodic perf-log state. Respects {@code /tankfulstress perflog on|off}. */
    public static volatile boolean perfLog = false;
    /**
     * These two counters cover the current window only. Both are cleared together at each 5-second
     * dump and on every perflog toggle, so the average always uses calls and nanos from the same
     * window.
     */
    private static volatile long perfNanos = 0L;
    private static volatile int perfCalls = 0;

    /** Fish render-state logging, toggled via {@code /tankfulstress fishlog on|off}. */
    public static volatile boolean fishRenderLog = false;

    /**
     * Batched-render toggle. When on (default), fish in the same render bucket share a single
     * {@code model.setAngles} invocation per frame and share the bone tree. When off, every fish
     * runs the per-fish vanilla render path independently. Toggle via
     * {@code /tankfulstress batching on|off}.
     */
    public static volatile boolean batchingEnabled = true;

    /**
     * Feature flags. Each entry has a default value declared here in code; runtime toggles via
     * {@code /tankfulstress feature <name> on|off} override it for the current session and are
     * not persisted.
     *
     * <p>New features: add a {@code public static volatile boolean foo = <default>;} field, then a
     * {@code case "foo"} branch in {@link #setFeature}, then add the name to {@link #listFeatures}.
     */
    public static volatile boolean featSnapLog = false;

    /**
     * When {@link #featSnapLog} is on, only fish whose reported position deltas exceed this
     * threshold (blocks per sync) are logged.
     */
    public static final double SNAP_LOG_THRESHOLD = 0.05;

    /** Accumulator for {@code AquariumBlockEntity.serverTick} timing. */
    public static void recordTick(long nanos) {
        // This method itself never checks perfLog. The counters keep growing while logging is off,
        // and setPerfLog clears them when logging is switched on.
        perfNanos += nanos;
        perfCalls++;
    }

    /**
     * Registers the command tree and the periodic perf dump. Call it once during initialization,
     * because every call adds another listener to both events.
     */
    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, env) -> {
            // Argument ranges cap the work done in one tick. Build is at most 32³ = 32,768
            // placements, fill is at most 8,192 fish, cleanup radius is 1..256 (default 64), and
            // healfish radius is 1..128 chunks (default 32).
            dispatcher.register(
                    class_2170.method_9247("tankfulstress")
                            .then(class_2170.method_9247("build")
                                    .then(class_2170.method_9244("size", IntegerArgumentType.integer(1, 32))
                                            .executes(ctx -> build(ctx,
                                                    IntegerArgumentType.getInteger(ctx, "size")))))
                            .then(class_2170.method_9247("fill")
                                    .then(class_2170.method_9244("count", IntegerArgumentType.integer(1, 8192))
                                            .executes(ctx -> fill(ctx,
                                                    IntegerArgumentType.getInteger(ctx, "count")))))
                            .then(class_2170.method_9247("cleanup")
                                    .then(class_2170.method_9244("radius", IntegerArgumentType.integer(1, 256))
                                            .executes(ctx -> cleanup(ctx,
                                                    IntegerArgumentType.getInteger(ctx, "radius"))))
                                    .executes(ctx -> cleanup(ctx, 64)))
                            .then(class_2170.method_9247("report")
                                    .executes(AquariumDebugCommand::report))
                            .then(class_2170.method_9247("perflog")
                                    .then(class_2170.method_9247("on").executes(ctx -> setPerfLog(ctx, true)))
                                    .then(class_2170.method_9247("off").executes(ctx -> setPerfLog(ctx, false))))
                            .then(class_2170.method_9247("fishlog")
                                    .then(class_2170.method_9247("on").executes(ctx -> setFishRenderLog(ctx, true)))
                                    .then(class_2170.method_9247("off").executes(ctx -> setFishRenderLog(ctx, false))))
                            .then(class_2170.method_9247("batching")
                                    .then(class_2170.method_9247("on").executes(ctx -> setBatching(ctx, true)))
                                    .then(class_2170.method_9247("off").executes(ctx -> setBatching(ctx, false))))
                            .then(class_2170.method_9247("healfish")
                                    .then(class_2170.method_9244("radius", IntegerArgumentType.integer(1, 128))
                                            .executes(ctx -> healFish(ctx,
                                                    IntegerArgumentType.getInteger(ctx, "radius"))))
                                    .executes(ctx -> healFish(ctx, 32)))
                            .then(class_2170.method_9247("feature")
                                    .then(class_2170.method_9247("list").executes(AquariumDebugCommand::listFeatures))
                                    .then(buildFeatureToggle("snaplog"))
                            )
            );
        });

        // Every 100 ticks (5 seconds), dump the accumulated serverTick cost if logging is enabled.
        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (!perfLog) return;
            // Dumps only on ticks divisible by 100, which is once per 5 seconds at 20 ticks per
            // second. On the other ticks the counters keep accumulating.
            if ((server.method_3780() % 100) != 0) return;
            // Read both counters before clearing them so the next window starts from zero.
            int calls = perfCalls;
            long nanos = perfNanos;
            perfCalls = 0;
            perfNanos = 0L;
            // No calls in the window means no aquarium ticked. Skipping here also avoids dividing
            // by zero below.
            if (calls == 0) return;
            // Example: 2,000,000 ns over 400 calls logs avg 5.0 µs/call and 2.00 ms total.
            double avgUs = (nanos / 1000.0) / calls;
            double totalMsOver100Ticks = nanos / 1_000_000.0;
            Aquarium.LOGGER.info(
                    "[Tankful perf] last 100 ticks: {} BE.serverTick calls, avg {} µs/call, total {} ms server-thread time",
                    calls, String.format("%.1f", avgUs), String.format("%.2f", totalMsOver100Ticks));
        });
    }

    // -------------------------------------------------------------------------
    // Subcommands
    // -------------------------------------------------------------------------

    /**
     * Build a {@code size}³ aquarium cube starting 2 blocks in front of the player's horizontal
     * look direction.
     */
    private static int build(CommandContext<class_2168> ctx, int size) {
        class_2168 src = ctx.getSource();
        class_3218 world = src.method_9225();
        class_243 srcPos = src.method_9222();
        // Target: 2 blocks in front of player on horizontal plane.
        class_243 facing = class_243.method_1034(src.method_9210())
                .method_38499(class_2350.class_2351.field_11052, 0.0).method_1029();
        // The look vector is flattened and renormalized, so the 2-block offset stays horizontal
        // when looking up or down. The start block is the cube's minimum corner, so the cube
        // always extends toward +x, +y and +z whichever way the player faces.
        class_2338 start = class_2338.method_49638(srcPos.method_1019(facing.method_1021(2.0)));
        int placed = 0;
        for (int dx = 0; dx < size; dx++) {
            for (int dy = 0; dy < size; dy++) {
                for (int dz = 0; dz < size; dz++) {
                    class_2338 p = start.method_10069(dx, dy, dz);
                    // Counts only placements the world reports as made, so the message can show
                    // fewer than size³ blocks.
                    if (world.method_8652(p, Aquarium.AQUARIUM_BLOCK.method_9564(), 3)) {
                        placed++;
                    }
                }
            }
        }
        // The lambda needs an effectively final copy of the counter.
        int finalPlaced = placed;
        src.method_9226(() -> class_2561.method_43470(
                "§aBuilt " + size + "³ aquarium tank: " + finalPlaced + " blocks at " + start), false);
        return placed;
    }

    /**
     * Scatter {@code count} mixed-species fish across the cluster nearest the player. Uses the
     * fish-bucket path ({@link Fish#fromBucket}) to create the fish.
     */
    private static int fill(CommandContext<class_2168> ctx, int count) {
        class_2168 src = ctx.getSource();
        class_3218 world = src.method_9225();
        // Uses the same 48-block shell search as report. The nearest aquarium is only a seed; fish
        // go anywhere in its cluster.
        AquariumBlockEntity seed = findNearbyAquarium(world, class_2338.method_49638(src.method_9222()), 48);
        if (seed == null) {
            src.method_9213(class_2561.method_43470("§cNo aquarium within 48 blocks. Run /tankfulstress build first."));
            return 0;
        }
        // The cluster positions are read once, so the cells array stays fixed for the whole loop.
        Set<class_2338> cluster = seed.getClusterPositions();
        Random rnd = new Random();

        int placed = 0;
        // Each fish starts near the center of a randomly chosen cluster cell.
        class_2338[] cells = cluster.toArray(new class_2338[0]);
        // The loop stops at count, on an empty cluster, or when the cluster is full. A rejected
        // add also breaks out, so a full tank cannot spin the loop.
        while (placed < count && cells.length > 0 && !seed.isClusterFull()) {
            class_2338 p = cells[rnd.nextInt(cells.length)];
            // Species are picked uniformly from the five entries in STRESS_SPECIES.
            class_1299<?> sp = STRESS_SPECIES[rnd.nextInt(STRESS_SPECIES.length)];
            class_2487 nbt = new class_2487();
            // Only the entity id is written into the bucket data; no other fish properties are
            // supplied.
            nbt.method_10582("id", class_7923.field_41177.method_10221(sp).toString());
            // Each axis gets an offset of (r − 0.5) × 0.4, which is within ±0.2 of the cell
            // center. Example: r = 0.9 gives +0.16. The fish therefore always starts inside its
            // cell.
            class_243 fishPos = class_243.method_24953(p).method_1031(
                    (rnd.nextDouble() - 0.5) * 0.4,
                    (rnd.nextDouble() - 0.5) * 0.4,
                    (rnd.nextDouble() - 0.5) * 0.4
            );
            if (seed.addFishToCluster(Fish.fromBucket(nbt, class_9326.field_49588, fishPos))) {
                placed++;
            } else {
                break; // tank full
            }
        }
        int finalPlaced = placed;
        // This reports the number of cells in the cluster, not how many cells actually received
        // fish.
        int clusterSize = cluster.size();
        src.method_9226(() -> class_2561.method_43470(
                "§aPlaced " + finalPlaced + " fish across " + clusterSize + " cluster cells"), false);
        return placed;
    }

    /**
     * Remove every aquarium block within {@code radius} of the player. Useful to reset between
     * perf runs without restarting the world. Blocks are removed with the skip-drops flag set.
     */
    private static int cleanup(CommandContext<class_2168> ctx, int radius) {
        class_2168 src = ctx.getSource();
        class_3218 world = src.method_9225();
        class_2338 origin = class_2338.method_49638(src.method_9222());
        // The scan covers (2r+1)³ positions in one call. Radius 64 is 129³ = 2,146,689 lookups,
        // and radius 256 is 513³ ≈ 135 million. One mutable cursor is reused for all of them.
        int removed = 0;
        class_2338.class_2339 cursor = new class_2338.class_2339();
        for (int dy = -radius; dy <= radius; dy++) {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    cursor.method_10103(origin.method_10263() + dx, origin.method_10264() + dy, origin.method_10260() + dz);
                    if (world.method_8320(cursor).method_27852(Aquarium.AQUARIUM_BLOCK)) {
                        world.method_8652(cursor, class_2246.field_10124.method_9564(), 3 | 32);
                        removed++;
                    }
                }
            }
        }
        int finalRemoved = removed;
        src.method_9226(() -> class_2561.method_43470(
                "§eRemoved " + finalRemoved + " aquarium blocks within " + radius + " blocks"), false);
        return removed;
    }

    /** Print cluster stats of the nearest aquarium within 48 blocks. */
    private static int report(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        class_3218 world = src.method_9225();
        AquariumBlockEntity seed = findNearbyAquarium(world, class_2338.method_49638(src.method_9222()), 48);
        if (seed == null) {
            src.method_9213(class_2561.method_43470("§cNo aquarium within 48 blocks."));
            return 0;
        }
        Set<class_2338> cluster = seed.getClusterPositions();
        int totalFish = 0;
        int totalFood = 0;
        int totalPlants = 0;
        boolean anyPowered = false;
        boolean anyDancing = false;
        // Positions with no aquarium block entity are skipped without error. Powered and dancing
        // are true if any single cell reports them.
        for (class_2338 p : cluster) {
            if (world.method_8321(p) instanceof AquariumBlockEntity be) {
                totalFish += be.getFish().size();
                totalFood += be.getFoodMotes().size();
                totalPlants += be.getPlants().size();
                if (be.isClusterPowered()) anyPowered = true;
                if (be.isClusterDancing()) anyDancing = true;
            }
        }
        int fish = totalFish;
        int food = totalFood;
        int plants = totalPlants;
        boolean powered = anyPowered;
        boolean dancing = anyDancing;
        src.method_9226(() -> class_2561.method_43470(
                "§bCluster size: " + cluster.size() + " cells"
                        + " | fish: " + fish
                        + " | food: " + food
                        + " | plants: " + plants
                        + " | powered: " + powered
                        + " | dancing: " + dancing), false);
        // Returns 1 whatever the counts are.
        return 1;
    }

    private static int setPerfLog(CommandContext<class_2168> ctx, boolean on) {
        perfLog = on;
        // Cleared on both on and off, so the first dump after enabling covers only time since
        // enabling.
        perfNanos = 0L;
        perfCalls = 0;
        ctx.getSource().method_9226(
                () -> class_2561.method_43470(on
                        ? "§aAquarium perflog ON — check the console every 5 seconds"
                        : "§ePerflog OFF"), false);
        return 1;
    }

    private static int setFishRenderLog(CommandContext<class_2168> ctx, boolean on) {
        fishRenderLog = on;
        ctx.getSource().method_9226(
                () -> class_2561.method_43470(on
                        ? "§aFish render-log ON — per-fish render state lines are being written to the client log (latest.log). Watch a fish for a few seconds, then run /tankfulstress fishlog off and send the log."
                        : "§eFish render-log OFF"), false);
        return 1;
    }

    /**
     * Find every fish in chunks within {@code chunkRadius} of the player. For any fish whose UUID
     * has already been seen on another fish in the radius, replace the duplicate with a copy that
     * has a fresh {@link Fish#id}. Re-running on a world without duplicates changes nothing.
     *
     * <p>Iteration scope: only fish stored in aquarium block entities are counted.
     */
    private static int healFish(CommandContext<class_2168> ctx, int chunkRadius) {
        class_2168 src = ctx.getSource();
        class_3218 world = src.method_9225();
        class_2338 origin = class_2338.method_49638(src.method_9222());
        // Shifting right by 4 converts a block coordinate to a chunk coordinate (16 blocks per
        // chunk). The arithmetic shift floors negatives, for example x = −1 gives chunk −1.
        int centerCX = origin.method_10263() >> 4;
        int centerCZ = origin.method_10260() >> 4;

        Set<UUID> seen = new HashSet<>();
        int totalFish = 0;
        int regenerated = 0;
        int affectedBEs = 0;
        int scannedBEs = 0;

        // The radius is in chunks, so (2r+1)² chunks are scanned. The default 32 covers 65² =
        // 4,225 chunks, and the maximum 128 covers 257² = 66,049.
        for (int cx = -chunkRadius; cx <= chunkRadius; cx++) {
            for (int cz = -chunkRadius; cz <= chunkRadius; cz++) {
                class_2818 chunk;
                // A failing chunk lookup skips only that chunk; the rest of the scan continues.
                try {
                    chunk = world.method_8497(centerCX + cx, centerCZ + cz);
                } catch (Throwable t) {
                    // chunk failed to load — skip
                    continue;
                }
                if (chunk == null) continue;
                for (Map.Entry<class_2338, class_2586> entry
                        : chunk.method_12214().entrySet()) {
                    if (!(entry.getValue() instanceof AquariumBlockEntity be)) continue;
                    scannedBEs++;
                    List<Fish> fishList = be.getFish();
                    if (fishList.isEmpty()) continue;
                    boolean anyChanged = false;
                    for (int i = 0; i < fishList.size(); i++) {
                        Fish f = fishList.get(i);
                        totalFish++;
                        // The first fish seen with a UUID keeps it, and later ones are replaced.
                        // Scan order is chunk x, then chunk z, then the chunk's block-entity map
                        // order, and that order decides which copy survives.
                        if (!seen.add(f.id)) {
                            // Duplicate of a UUID we've seen — regenerate this one.
                            Fish replacement = Fish.cloneWithFreshId(f);
                            // The new id is recorded so that any later fish sharing it is also
                            // regenerated.
                            seen.add(replacement.id);
                            // Writes back through the list returned by getFish. Sync then runs
                            // once per block entity, not once per replaced fish.
                            fishList.set(i, replacement);
                            regenerated++;
                            anyChanged = true;
                        }
                    }
                    if (anyChanged) {
                        be.markFishChangedAndSync();
                        affectedBEs++;
                    }
                }
            }
        }
        final int finalTotal = totalFish;
        final int finalRegen = regenerated;
        final int finalAffected = affectedBEs;
        final int finalScanned = scannedBEs;
        Aquarium.LOGGER.info(
                "[Tankful heal] scanned {} aquarium BE(s) / {} fish in {}-chunk radius around {}; "
                        + "regenerated {} duplicate UUID(s) across {} BE(s)",
                finalScanned, finalTotal, chunkRadius, origin, finalRegen, finalAffected);
        src.method_9226(() -> class_2561.method_43470(String.format(
                "§aHeal complete — scanned %d fish across %d BEs, regenerated %d duplicate UUIDs across %d BEs",
                finalTotal, finalScanned, finalRegen, finalAffected)), false);
        // Returns the number of regenerated fish, so it is 0 when there are no duplicates.
        return finalRegen;
    }

    // -------------------------------------------------------------------------
    // Feature toggles
    // -------------------------------------------------------------------------

    /**
     * Build the {@code /tankfulstress feature <name> ...} subtree for a single toggleable feature.
     * Adding a new toggle is one line in {@link #register}'s {@code .then(buildFeatureToggle("foo"))}
     * plus one case in {@link #setFeature}.
     */
    private static LiteralArgumentBuilder<class_2168>
            buildFeatureToggle(String name) {
        return class_2170.method_9247(name)
                .then(class_2170.method_9247("on").executes(ctx -> setFeature(ctx, name, true)))
                .then(class_2170.method_9247("off").executes(ctx -> setFeature(ctx, name, false)));
    }

    /**
     * The name always comes from a buildFeatureToggle call. The default branch is reached only
     * when a toggle is registered without a matching case here.
     */
    private static int setFeature(CommandContext<class_2168> ctx, String name, boolean value) {
        switch (name) {
            case "snaplog" -> {
                featSnapLog = value;
                ctx.getSource().method_9226(
                        () -> class_2561.method_43470((value ? "§a" : "§e") + "feat:" + name + " = " + (value ? "ON" : "OFF")),
                        false);
                return 1;
            }
            default -> {
                ctx.getSource().method_9213(class_2561.method_43470("§cUnknown feature: " + name));
                return 0;
            }
        }
    }

    /**
     * This text is written by hand. Each feature added in setFeature must also be added here to
     * show up in the list.
     */
    private static int listFeatures(CommandContext<class_2168> ctx) {
        String s = "§bFeature toggles:\n"
                + "  snaplog = " + featSnapLog + "  — log per-fish position deltas at sync " +
                "(>" + SNAP_LOG_THRESHOLD + " blocks); for divergence-snap diagnosis\n";
        ctx.getSource().method_9226(() -> class_2561.method_43470(s), false);
        return 1;
    }

    private static int setBatching(CommandContext<class_2168> ctx, boolean on) {
        batchingEnabled = on;
        ctx.getSource().method_9226(
                () -> class_2561.method_43470(on
                        ? "§aFish batching ON — bucket-shared setAngles (default, faster). Each pose bucket runs model.setAngles once and shares the bone tree across all fish in the bucket."
                        : "§eFish batching OFF — per-fish vanilla render path (slower, no shared bone state). Use this to A/B test whether visible jutter is caused by bucket-rep churn."),
                false);
        return 1;
    }

    // -------------------------------------------------------------------------
    // Helpers
    // -------------------------------------------------------------------------

    /** Search outward from {@code origin} in growing cube shells for an aquarium BE. */
    private static AquariumBlockEntity findNearbyAquarium(class_3218 world, class_2338 origin, int range) {
        // Shell r tests only positions whose largest axis offset equals r, so every position is
        // checked once. The first hit is nearest by that measure, with ties going to the lower dy,
        // then dx, then dz. When nothing is found, 97³ = 912,673 positions have been checked.
        class_2338.class_2339 cursor = new class_2338.class_2339();
        for (int r = 0; r <= range; r++) {
            for (int dy = -r; dy <= r; dy++) {
                for (int dx = -r; dx <= r; dx++) {
                    for (int dz = -r; dz <= r; dz++) {
                        if (Math.max(Math.max(Math.abs(dx), Math.abs(dy)), Math.abs(dz)) != r) continue;
                        cursor.method_10103(origin.method_10263() + dx, origin.method_10264() + dy, origin.method_10260() + dz);
                        if (world.method_8321(cursor) instanceof AquariumBlockEntity be) return be;
                    }
                }
            }
        }
        return null;
    }
}
