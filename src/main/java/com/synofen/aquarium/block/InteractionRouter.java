package com.synofen.aquarium.block;

import com.synofen.aquarium.Aquarium;
import com.synofen.aquarium.Fish;
import com.synofen.aquarium.Plant;
import com.synofen.aquarium.Structure;

import java.util.List;
import java.util.Set;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1785;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2346;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.minecraft.class_9279;
import net.minecraft.class_9334;

/**
 * Dispatch for right-click interactions on an aquarium block entity. The
 * dispatcher ({@link #route}) walks the held-item cases in priority order and
 * delegates to one handler per case. Handled cases return {@code SUCCESS};
 * unhandled ones return {@code PASS}.
 *
 * <p>Order is meaningful: fish food, fish bucket insert, structure placement,
 * plant placement, floor placement, sneak-remove with an empty hand, and
 * finally water-bucket extraction. Food, structure, plant and floor placement
 * are skipped while the player is sneaking.
 */
final class InteractionRouter {

    private InteractionRouter() {
    }

    static class_1269 route(AquariumBlockEntity be, class_1657 player, class_1799 stack, class_1268 hand, class_3965 hit) {
        // Without a world there is nothing to act on, so the click passes and later handlers get a
        // turn.
        if (be.method_10997() == null) return class_1269.field_5811;
        class_2338 pos = be.method_11016();

        // --- Fish food sprinkle ---
        if (stack.method_7909() == Aquarium.FISH_FOOD && !player.method_5715()) {
            // State changes only on the server world. The client still returns SUCCESS so the hand
            // swings and the click is consumed instead of falling through to other branches.
            if (be.method_10997() instanceof class_3218 serverWorld) {
                be.sprinkleFoodAt(serverWorld);
                // Creative players keep their item. Every consuming branch below checks the same
                // flag before shrinking the stack.
                if (!player.method_31549().field_7477) stack.method_7934(1);
            }
            return class_1269.field_5812;
        }

        // --- Fish bucket -> cluster ---
        if (stack.method_7909() instanceof class_1785) {
            // Any fish bucket is routed here even while sneaking, so a sneak-click with a bucket
            // never reaches sneak-remove.
            return routeFishBucketInsert(be, player, stack, hand, hit, pos);
        }

        // --- Shipwreck / Ocean ruin placement ---
        List<class_2960> variants = null;
        class_3414 placeSound = null;
        // Sneaking skips both structure items, which leaves the empty-hand sneak path free for
        // removal.
        if (stack.method_7909() == Aquarium.SHIPWRECK_DECORATION && !player.method_5715()) {
            variants = Structure.shipwreckVariants();
            placeSound = class_3417.field_14718;
        } else if (stack.method_7909() == Aquarium.OCEAN_RUIN_DECORATION && !player.method_5715()) {
            variants = Structure.oceanRuinVariants();
            placeSound = class_3417.field_14574;
        }
        // An empty variant list falls through to the later cases instead of consuming the click.
        if (variants != null && !variants.isEmpty()) {
            return routeStructurePlace(be, player, stack, pos, variants, placeSound);
        }

        // --- Plant placement ---
        if (stack.method_7909() instanceof class_1747 plantItem && Plant.isPlantBlock(plantItem.method_7711())
                && !player.method_5715() && be.getSubstrate().hasFloor()
                && be.getSubstrate().plantCount() < AquariumBlockEntity.maxPlants() && be.canHaveSubstrate()) {
            if (be.method_10997() instanceof class_3218 serverWorld) {
                // The plant is sized from the free aquarium cells stacked above this block, so a
                // taller tank can hold a taller plant.
                int columnAbove = be.countAquariumCellsAbove();
                be.getSubstrate().addPlant(Plant.random(plantItem.method_7711(), be.getRandom(), columnAbove));
                if (!player.method_31549().field_7477) stack.method_7934(1);
                serverWorld.method_8396(null, pos,
                        plantItem.method_7711().method_9564().method_26231().method_10598(),
                        class_3419.field_15245, 1.0f, 1.0f);
                be.markDirtyAndSync();
            }
            return class_1269.field_5812;
        }

        // --- Floor placement; an existing floor is handed back to the player ---
        var floorBlock = (stack.method_7909() instanceof class_1747 itemBlock) ? itemBlock.method_7711() : null;
        // Only falling blocks (the class_2346 family) and three named blocks count as floor. Any
        // other block item goes on to the later branches.
        boolean isValidFloor = floorBlock != null && (
                floorBlock instanceof class_2346
                        || floorBlock == class_2246.field_10114
                        || floorBlock == class_2246.field_22090
                        || floorBlock == class_2246.field_10092
        );
        if (isValidFloor && !player.method_5715() && be.canHaveSubstrate()) {
            if (be.method_10997() instanceof class_3218 serverWorld) {
                // The previous floor is read before it is overwritten, so the player gets back
                // exactly what was there.
                class_2248 previousFloor = be.getSubstrate().getFloor();
                be.getSubstrate().setFloor(floorBlock);
                if (!player.method_31549().field_7477) stack.method_7934(1);
                // Nothing is returned when no floor was set yet.
                if (previousFloor != null) giveOrDrop(player, new class_1799(previousFloor.method_8389()));
                serverWorld.method_8396(null, pos, floorBlock.method_9564().method_26231().method_10598(),
                        class_3419.field_15245, 1.0f, 1.0f);
                be.markDirtyAndSync();
            }
            return class_1269.field_5812;
        }

        // --- Sneak-remove: sneaking with an empty hand. Falls through when
        // there is nothing to remove. ---
        if (stack.method_7960() && player.method_5715()) {
            class_1269 removed = routeSneakRemove(be, player, pos);
            // PASS means there was nothing to remove, so a water bucket still gets checked. In
            // practice an empty hand cannot match it.
            if (removed != class_1269.field_5811) return removed;
        }

        // --- Water-bucket extract. Also reachable while sneaking. ---
        if (stack.method_7909() == class_1802.field_8705) {
            // This runs after every placement branch, so a water bucket only extracts and never
            // places.
            return routeWaterBucketExtract(be, player, stack, hand, hit, pos);
        }
        return class_1269.field_5811;
    }

    /** Fish-bucket branch: plays a sound and stops when the cluster is full; otherwise reads the bucket's entity data (filling in the entity id from {@link Fish} when missing), adds the fish to the cluster, swaps the bucket for a water bucket (not in creative), and plays a splash sound with particles. */
    private static class_1269 routeFishBucketInsert(AquariumBlockEntity be, class_1657 player, class_1799 stack, class_1268 hand, class_3965 hit, class_2338 pos) {
        // A full cluster still returns SUCCESS, playing a muted cue rather than passing the bucket
        // on to vanilla handling.
        if (be.isClusterFull()) {
            if (be.method_10997() instanceof class_3218 serverWorld) {
                serverWorld.method_8396(null, pos, class_3417.field_14624.comp_349(), class_3419.field_15245, 0.5f, 0.6f);
            }
            return class_1269.field_5812;
        }
        class_9279 data = stack.method_58694(class_9334.field_49610);
        // Without entity data an empty compound is used, so the id lookup below still runs.
        class_2487 nbt = (data != null) ? data.method_57461() : new class_2487();
        if (nbt.method_68564("id", "").isEmpty()) {
            class_2960 entityId = Fish.entityIdForBucket(stack.method_7909());
            // A bucket item with no known fish entity passes untouched, and nothing is consumed.
            if (entityId == null) return class_1269.field_5811;
            nbt.method_10582("id", entityId.toString());
        }
        if (be.method_10997() instanceof class_3218 serverWorld) {
            // The hit point is pulled inside the cluster interior so the fish does not spawn in a
            // wall or outside the tank.
            class_243 spawnPos = be.clampToClusterInterior(hit.method_17784());
            be.addFishToCluster(Fish.fromBucket(nbt, stack.method_57380(), spawnPos));
            if (!player.method_31549().field_7477) {
                // The whole hand is replaced with a water bucket, as when the vanilla fish bucket
                // is emptied.
                player.method_6122(hand, new class_1799(class_1802.field_8705));
            }
            serverWorld.method_8396(null, pos, class_3417.field_14912, class_3419.field_15245, 1.0f, 1.0f);
            class_243 splashAt = hit.method_17784();
            serverWorld.method_65096(
                    class_2398.field_11202,
                    splashAt.field_1352, splashAt.field_1351, splashAt.field_1350,
                    14, 0.25, 0.05, 0.25, 0.18
            );
            serverWorld.method_65096(
                    class_2398.field_11247,
                    splashAt.field_1352, splashAt.field_1351 - 0.1, splashAt.field_1350,
                    10, 0.2, 0.15, 0.2, 0.05
            );
            be.markDirtyAndSync();
        }
        return class_1269.field_5812;
    }

    /** Shipwreck / ocean-ruin placement: requires a floor. If the clicked position already belongs to a scene, a random variant is added to that scene; otherwise a new scene is started on the largest cuboid of available cells containing the click. */
    private static class_1269 routeStructurePlace(AquariumBlockEntity be, class_1657 player, class_1799 stack, class_2338 pos, List<class_2960> variants, class_3414 placeSound) {
        // A structure needs a floor. Without one the click passes on to the later cases.
        if (be.getSubstrate().getFloor() == null) return class_1269.field_5811;
        // A click inside an existing scene's cuboid adds to that scene, even when it belongs to
        // another block entity.
        AquariumBlockEntity owner = be.findSceneOwner(pos);
        if (owner != null) {
            // Add to existing scene.
            if (be.method_10997() instanceof class_3218 serverWorld) {
                owner.getScene().addStructure(Structure.randomFrom(variants, be.getRandom()));
                // Every change to the list reruns the layout so all the structures are spread out
                // again.
                owner.getScene().reroll(owner.getRandom());
                if (!player.method_31549().field_7477) stack.method_7934(1);
                serverWorld.method_8396(null, pos, placeSound, class_3419.field_15245, 1.0f, 0.8f);
                owner.markDirtyAndSync();
            }
            return class_1269.field_5812;
        }
        // Fresh placement: the clicked cell must be available for a structure.
        Set<class_2338> available = be.availableForStructure();
        // A click outside the available cells passes, and no new scene is started.
        if (!available.contains(pos)) return class_1269.field_5811;
        if (be.method_10997() instanceof class_3218 serverWorld) {
            // The cuboid is set before the structure is added, because reroll returns early while
            // the cuboid is null.
            be.getScene().setCuboid(Structure.findLargestCuboidContaining(available, pos));
            be.getScene().addStructure(Structure.randomFrom(variants, be.getRandom()));
            be.getScene().reroll(be.getRandom());
            if (!player.method_31549().field_7477) stack.method_7934(1);
            serverWorld.method_8396(null, pos, placeSound, class_3419.field_15245, 1.0f, 0.8f);
            be.markDirtyAndSync();
        }
        return class_1269.field_5812;
    }

    /** Sneak-right-click removal ladder: pops one element per click - the newest scene structure first, then the newest plant, then the floor. */
    private static class_1269 routeSneakRemove(AquariumBlockEntity be, class_1657 player, class_2338 pos) {
        AquariumBlockEntity sceneOwner = be.findSceneOwner(pos);
        // Removal goes structures first, then plants, then floor, one element per click.
        if (sceneOwner != null && !sceneOwner.getScene().isEmpty()) {
            if (be.method_10997() instanceof class_3218 serverWorld) {
                Structure removed = sceneOwner.getScene().removeLastStructure();
                if (removed != null) {
                    giveOrDrop(player, new class_1799(removed.asItem()));
                    serverWorld.method_8396(null, pos, class_3417.field_15215, class_3419.field_15245, 0.7f, 0.8f);
                    // The last structure removed also drops the cuboid, so the area can later be
                    // claimed for a new scene.
                    if (sceneOwner.getScene().isEmpty()) {
                        sceneOwner.getScene().setCuboid(null);
                    } else {
                        sceneOwner.getScene().reroll(sceneOwner.getRandom());
                    }
                    sceneOwner.markDirtyAndSync();
                }
            }
            // SUCCESS is returned even when removeLastStructure returned null, so the click is
            // still consumed.
            return class_1269.field_5812;
        }
        if (be.getSubstrate().hasPlants()) {
            if (be.method_10997() instanceof class_3218 serverWorld) {
                Plant removed = be.getSubstrate().removeLastPlant();
                if (removed != null) {
                    giveOrDrop(player, removed.asItem());
                    serverWorld.method_8396(null, pos, removed.block().method_9564().method_26231().method_10595(),
                            class_3419.field_15245, 0.7f, 1.0f);
                    be.markDirtyAndSync();
                }
            }
            return class_1269.field_5812;
        }
        if (be.getSubstrate().hasFloor()) {
            if (be.method_10997() instanceof class_3218 serverWorld) {
                class_2248 removed = be.getSubstrate().getFloor();
                be.getSubstrate().setFloor(null);
                giveOrDrop(player, new class_1799(removed.method_8389()));
                serverWorld.method_8396(null, pos, removed.method_9564().method_26231().method_10595(),
                        class_3419.field_15245, 0.7f, 1.0f);
                be.markDirtyAndSync();
            }
            return class_1269.field_5812;
        }
        return class_1269.field_5811;
    }

    /** Water-bucket branch: takes the fish nearest to the hit point out of the cluster and gives the matching fish-bucket item. Returns {@code PASS} when no fish is found, or when the fish has no bucket item (the fish is put back). */
    private static class_1269 routeWaterBucketExtract(AquariumBlockEntity be, class_1657 player, class_1799 stack, class_1268 hand, class_3965 hit, class_2338 pos) {
        Fish removed = be.extractFishNearest(hit.method_17784());
        if (removed == null) return class_1269.field_5811;
        if (be.method_10997() instanceof class_3218 serverWorld) {
            class_1799 bucket = removed.toBucketItem();
            if (bucket == null) {
                // A fish with no bucket form is put back, so nothing is lost. It may return at a
                // different position than before.
                be.addFishToCluster(removed);
                return class_1269.field_5811;
            }
            // A creative player keeps the water bucket and the fish bucket goes to the inventory or
            // is dropped. Otherwise a single water bucket is swapped in place. From a stack, one is
            // taken and the fish bucket goes to the inventory or is dropped.
            if (player.method_31549().field_7477) {
                giveOrDrop(player, bucket);
            } else if (stack.method_7947() == 1) {
                player.method_6122(hand, bucket);
            } else {
                stack.method_7934(1);
                if (!player.method_31548().method_7394(bucket)) player.method_7328(bucket, false);
            }
            serverWorld.method_8396(null, pos, class_3417.field_14568, class_3419.field_15245, 1.0f, 1.0f);
        }
        return class_1269.field_5812;
    }

    /**
     * If the inventory cannot take the stack, it is dropped at the player.
     */
    private static void giveOrDrop(class_1657 player, class_1799 stack) {
        if (!player.method_31548().method_7394(stack)) player.method_7328(stack, false);
    }
}
