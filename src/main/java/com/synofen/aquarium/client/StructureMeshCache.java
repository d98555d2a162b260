/*
 * Turns a structure NBT resource into a single baked mesh and memoizes it by structure id and
 * palette seed. get looks up CACHE and, on a miss, runs load. load reads the file, takes the size,
 * chooses a palette by seed and decodes it into block states. It then copies each block's model
 * quads, offset by the block's position, into one mesh. Failures are cached as empty Optionals,
 * and invalidateAll clears everything so the next get loads again.
 */
package com.synofen.aquarium.client;

import com.synofen.aquarium.Aquarium;

import java.io.InputStream;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.renderer.v1.Renderer;
import net.fabricmc.fabric.api.renderer.v1.mesh.Mesh;
import net.fabricmc.fabric.api.renderer.v1.mesh.MutableMesh;
import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;
import net.minecraft.class_1087;
import net.minecraft.class_10889;
import net.minecraft.class_11515;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2350;
import net.minecraft.class_2382;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2505;
import net.minecraft.class_2507;
import net.minecraft.class_2512;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_4696;
import net.minecraft.class_5819;
import net.minecraft.class_777;
import net.minecraft.class_7923;

import org.jspecify.annotations.Nullable;

/**
 * Loads a structure NBT from the resources ({@code structures/<path>.nbt} in the
 * id's namespace) and bakes its blocks into a single {@link Mesh}. Results are
 * cached per structure id and palette seed.
 */
@Environment(EnvType.CLIENT)
public final class StructureMeshCache {

    /**
     * A baked structure: one {@link Mesh} for all its blocks, with every quad
     * translated to its block's position, plus the structure's size.
     */
    @Environment(EnvType.CLIENT)
    public record Baked(Mesh mesh, class_2382 size) {}

    /**
     * The same id with a different seed gets its own entry, even when the file has a single
     * "palette" and the seed changes nothing.
     */
    @Environment(EnvType.CLIENT)
    private record Key(class_2960 id, long paletteSeed) {}

    private static final ConcurrentHashMap<Key, Optional<Baked>> CACHE = new ConcurrentHashMap<>();

    private StructureMeshCache() {}

    /** @return the baked structure, or {@code null} if it could not be loaded. */
    public static @Nullable Baked get(class_2960 id, long paletteSeed) {
        // A failed load is stored as an empty Optional, so later calls return null without reading
        // the resource again until invalidateAll runs.
        return CACHE.computeIfAbsent(new Key(id, paletteSeed),
                k -> Optional.ofNullable(load(k.id, k.paletteSeed))).orElse(null);
    }

    public static void invalidateAll() {
        CACHE.clear();
    }

    private static @Nullable Baked load(class_2960 id, long paletteSeed) {
        class_310 mc = class_310.method_1551();

        // The namespace is kept, and the path is wrapped as structures/<path>.nbt; for example,
        // ns:a/b becomes ns:structures/a/b.nbt.
        class_2960 path = class_2960.method_60655(id.method_12836(), "structures/" + id.method_12832() + ".nbt");
        Optional<class_3298> resOpt = mc.method_1478().method_14486(path);
        if (resOpt.isEmpty()) {
            Aquarium.LOGGER.warn("Structure resource not found: {}", path);
            return null;
        }
        class_2487 root;
        try (InputStream in = resOpt.get().method_14482()) {
            // The stream is closed by try-with-resources. Any read or decompression failure is
            // logged, and the structure counts as missing.
            root = class_2507.method_10629(in, class_2505.method_53898());
        } catch (Exception e) {
            Aquarium.LOGGER.error("NBT decompress failed for {}", path, e);
            return null;
        }

        // A missing size list, or one with fewer than three entries, makes the whole load fail.
        class_2382 size = readIntList3(root.method_10554("size").orElse(null));
        if (size == null) return null;

        class_2499 palette = pickPalette(root, paletteSeed);
        if (palette == null) return null;
        // The palette is decoded once up front, so each block entry only needs an index into
        // states.
        class_2680[] states = new class_2680[palette.size()];
        for (int i = 0; i < palette.size(); i++) {
            class_2487 entry = palette.method_10602(i).orElseGet(class_2487::new);
            states[i] = class_2512.method_10681(class_7923.field_41175, entry);
        }

        // A missing blocks list is treated as empty, which still produces a Baked result with an
        // empty mesh.
        class_2499 blocks = root.method_10554("blocks").orElseGet(class_2499::new);

        Renderer renderer = Renderer.get();
        MutableMesh outMesh = renderer.mutableMesh();
        // The scratch mesh holds one block's quads at a time and is cleared before each block, so
        // earlier quads are never translated a second time.
        MutableMesh scratch = renderer.mutableMesh();
        QuadEmitter out = outMesh.emitter();
        class_5819 random = class_5819.method_43047();

        for (int bi = 0; bi < blocks.size(); bi++) {
            class_2487 bpos = blocks.method_10602(bi).orElse(null);
            if (bpos == null) continue;
            // A missing index falls back to -1, and it, like any index past the palette, skips the
            // block.
            int stateIdx = bpos.method_68083("state", -1);
            if (stateIdx < 0 || stateIdx >= states.length) continue;
            class_2680 state = states[stateIdx];
            if (state == null || state.method_26215()) continue;
            class_2248 block = state.method_26204();
            // Three specific block types are left out of the mesh along with air-like states.
            if (block == class_2246.field_10465 || block == class_2246.field_10369 || block == class_2246.field_16540) continue;

            class_2382 pos = readIntList3(bpos.method_10554("pos").orElse(null));
            if (pos == null) continue;
            int[] data = { pos.method_10263(), pos.method_10264(), pos.method_10260() };

            class_1087 model = mc.method_1541().method_3349(state);
            if (model == null) continue;

            // These offsets are block coordinates inside the structure, so the mesh is in
            // structure-local block units.
            int ox = data[0], oy = data[1], oz = data[2];
            class_11515 layer = class_4696.method_23679(state);
            scratch.clear();
            QuadEmitter e = scratch.emitter();
            List<class_10889> parts;
            // A block whose part list cannot be produced is skipped, and the other blocks are
            // still baked.
            try {
                parts = model.method_68512(random);
            } catch (Throwable ignored) {
                continue;
            }
            for (class_10889 part : parts) {
                // Quads with no cull face are collected first, then the quads for each class_2350
                // value, so every quad the part holds ends up in scratch.
                emitPartQuads(e, part, null);
                for (class_2350 faceDir : class_2350.values()) {
                    emitPartQuads(e, part, faceDir);
                }
            }
            // Each scratch quad is copied to the output with all four vertices shifted by the
            // block's offset and tagged with that block's render layer.
            scratch.forEachMutable(srcQuad -> {
                out.copyFrom(srcQuad);
                for (int v = 0; v < 4; v++) {
                    out.pos(v, srcQuad.x(v) + ox, srcQuad.y(v) + oy, srcQuad.z(v) + oz);
                }
                // No cull face, so no quad is dropped because of neighbouring blocks.
                out.cullFace(null);
                out.renderLayer(layer);
                out.emit();
            });
        }

        // The immutable copy is what gets cached; the two mutable meshes are used only during this
        // load.
        return new Baked(outMesh.immutableCopy(), size);
    }

    /** Push every quad for {@code face} (null for quads without a cull face) into the mesh emitter. */
    private static void emitPartQuads(QuadEmitter e, class_10889 part, @Nullable class_2350 face) {
        List<class_777> quads;
        try {
            // If the lookup throws, that face contributes no quads.
            quads = part.method_68509(face);
        } catch (Throwable t) {
            return;
        }
        for (class_777 bq : quads) {
            try {
                // A quad that fails to convert or emit is skipped on its own, and the rest of the
                // face still goes into the mesh.
                e.fromBakedQuad(bq);
                e.emit();
            } catch (Throwable ignored) {}
        }
    }

    private static @Nullable class_2382 readIntList3(@Nullable class_2499 list) {
        // A list with fewer than three entries gives null, and entries past the third are ignored.
        if (list == null || list.size() < 3) return null;
        return new class_2382(list.method_68576(0, 0), list.method_68576(1, 0), list.method_68576(2, 0));
    }

    private static @Nullable class_2499 pickPalette(class_2487 root, long seed) {
        Optional<class_2499> palettes = root.method_10554("palettes");
        if (palettes.isPresent() && !palettes.get().isEmpty()) {
            class_2499 p = palettes.get();
            // floorMod keeps negative seeds in range: seed -1 with 3 palettes picks index 2, and
            // seed 7 picks index 1.
            int idx = Math.floorMod(seed, p.size());
            return p.method_10603(idx).orElse(null);
        }
        // The single "palette" list is used only when "palettes" is absent or empty; with neither,
        // the load fails.
        return root.method_10554("palette").orElse(null);
    }
}
