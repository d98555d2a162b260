/*
 * Defines the tank block, which hands nearly all of its behaviour to the AquariumBlockEntity at
 * its position: creation, ticking, right-click, projectile hits and neighbour updates each look up
 * that block entity and delegate to it. The block carries a POWER state property that starts at 0,
 * and on the server, placements and neighbour updates ask the block entity to recompute cluster
 * power. Breaking it with a Silk Touch tool on the server packs the block entity's contents into
 * one dropped tank item and clears them. The loot path then returns nothing, so the tank is not
 * dropped twice.
 */
package com.synofen.aquarium.block;

import com.synofen.aquarium.Aquarium;
import com.mojang.serialization.MapCodec;

import java.util.List;

import net.minecraft.class_11580;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_1799;
import net.minecraft.class_181;
import net.minecraft.class_1890;
import net.minecraft.class_1893;
import net.minecraft.class_1937;
import net.minecraft.class_2237;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2464;
import net.minecraft.class_2487;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2758;
import net.minecraft.class_3218;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_7924;
import net.minecraft.class_8567;
import net.minecraft.class_9334;
import net.minecraft.class_9904;

import org.jetbrains.annotations.Nullable;

public class AquariumBlock extends class_2237 {

    public static final MapCodec<AquariumBlock> CODEC = method_54094(AquariumBlock::new);
    public static final class_2758 POWER = class_2741.field_12511;

    public AquariumBlock(class_4970.class_2251 settings) {
        super(settings);
        // The default state starts unpowered; this relies on POWER being registered in the state
        // builder below.
        method_9590(method_9564().method_11657(POWER, 0));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        // POWER must be added here, or the default state set in the constructor would have no such
        // property to set.
        builder.method_11667(POWER);
    }

    @Override
    protected MapCodec<? extends class_2237> method_53969() {
        return CODEC;
    }

    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return new AquariumBlockEntity(pos, state);
    }

    @Override
    protected class_2464 method_9604(class_2680 state) {
        return class_2464.field_11458;
    }

    @Override
    protected boolean method_9522(class_2680 state, class_2680 stateFrom, class_2350 direction) {
        // A face that borders another cell of this same block always gets true; any other
        // neighbour falls back to the inherited rule.
        return stateFrom.method_27852(this) || super.method_9522(state, stateFrom, direction);
    }

    @Override
    protected void method_66388(class_2680 state, class_3218 world, class_2338 pos, boolean moved) {
        super.method_66388(state, world, pos, moved);
    }

    @Override
    public class_2680 method_9576(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) {
        // Runs only on the server and only when the position still holds an AquariumBlockEntity;
        // otherwise the block breaks with the plain inherited behaviour.
        if (world instanceof class_3218 serverWorld && world.method_8321(pos) instanceof AquariumBlockEntity be) {
            if (hasSilkTouch(player, serverWorld)) { // silk touch packs the block entity's contents into the dropped tank item
                class_2487 captured = be.captureForSilkTouch(serverWorld.method_30349());
                class_1799 tankItem = new class_1799(Aquarium.AQUARIUM_BLOCK);
                // Attaches the captured data as block-entity data of the tank type, so placing the
                // item can restore the contents.
                tankItem.method_57379(class_9334.field_49611,
                        class_11580.method_72535(Aquarium.AQUARIUM_BLOCK_ENTITY, captured));
                method_9577(serverWorld, pos, tankItem);
                // Clearing after the drop leaves the captured contents in the item alone and not
                // also in the broken block entity.
                be.clearForSilkTouch();
            }
        }
        // Runs on every path, silk touch or not, so the inherited break handling is never skipped.
        return super.method_9576(world, pos, state, player);
    }

    /** Inspects the player's main-hand tool for Silk Touch (any level). */
    private static boolean hasSilkTouch(class_1657 player, class_3218 world) {
        return hasSilkTouchOnTool(player.method_6047(), world);
    }

    /**
     * Returns true when {@code tool} carries the Silk Touch enchantment.
     * Shared between in-world break (onBreak) and loot gen
     * (getDroppedStacks) so both paths agree on enchantment detection.
     */
    private static boolean hasSilkTouchOnTool(class_1799 tool, class_3218 world) {
        // An absent or empty stack has no enchantments, so it can never count as Silk Touch.
        if (tool == null || tool.method_7960()) return false;
        var silkEntry = world.method_30349()
                .method_30530(class_7924.field_41265)
                .method_46746(class_1893.field_9099);
        // Looks the enchantment up through the world's registries; if it cannot be found, the
        // result is false rather than an error.
        return silkEntry.isPresent()
                && class_1890.method_8225(silkEntry.get(), tool) > 0;
    }

    /**
     * Silk-touch breaks already drop the captured tank item in onBreak, so
     * the loot table yields nothing for them; any other break returns
     * {@code super}'s regular drops.
     */
    @Override
    protected List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
        class_1799 tool = builder.method_51876(class_181.field_1229);
        // With no tool in the loot context, or with a tool that lacks Silk Touch, the regular
        // drops are returned.
        if (tool != null && hasSilkTouchOnTool(tool, builder.method_51870())) {
            return List.of();
        }
        return super.method_9560(state, builder);
    }

    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
        // The server and the client get different tick callbacks, and both are bound only to the
        // aquarium block-entity type.
        if (world instanceof class_3218) {
            return method_31618(type, Aquarium.AQUARIUM_BLOCK_ENTITY,
                    (w, p, st, be) -> AquariumBlockEntity.serverTick(w, p, st, be));
        }
        return method_31618(type, Aquarium.AQUARIUM_BLOCK_ENTITY,
                (w, p, st, be) -> AquariumBlockEntity.clientTick(w, p, st, be));
    }

    @Override
    protected class_1269 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos,
                                       class_1657 player, class_1268 hand, class_3965 hit) {
        // If no aquarium block entity is present, the default result is returned and nothing
        // happens.
        if (!(world.method_8321(pos) instanceof AquariumBlockEntity be)) {
            return class_1269.field_5811;
        }
        return be.handleInteract(player, stack, hand, hit);
    }

    // --- Redstone power-level wiring ---
    // Signal strength is the number of fish in this cell, capped at 15.

    @Override
    protected boolean method_9498(class_2680 state) {
        return true;
    }

    protected int method_9572(class_2680 state, class_1937 world,
                              class_2338 pos, class_2350 direction) {
        if (!(world.method_8321(pos) instanceof AquariumBlockEntity be)) {
            return 0;
        }
        // Uses the cached count rather than counting fish again. For example, 20 fish give min(15,
        // 20) = 15, and 3 fish give 3.
        return Math.min(15, be.cachedFishInCellCount);
    }

    @Override
    protected void method_19286(class_1937 world, class_2680 state,
                                class_3965 hit, class_1676 projectile) {
        super.method_19286(world, state, hit, projectile);
        // Only the server reacts to hits. The block entity is found from the hit block position,
        // and the exact hit point is passed on as the punch origin.
        if (!(world instanceof class_3218)) return;
        if (!(world.method_8321(hit.method_17777()) instanceof AquariumBlockEntity be)) return;
        be.handlePunch(hit.method_17784());
    }

    @Override
    protected void method_9612(class_2680 state, class_1937 world, class_2338 pos,
                               class_2248 sourceBlock,
                               @Nullable class_9904 wireOrientation,
                               boolean notify) {
        super.method_9612(state, world, pos, sourceBlock, wireOrientation, notify);
        // Clients stop after the inherited update, so the power recomputation happens only on the
        // server.
        if (!(world instanceof class_3218)) return;
        if (world.method_8321(pos) instanceof AquariumBlockEntity be) {
            be.recomputeClusterPower();
        }
    }

    @Override
    protected void method_9615(class_2680 state, class_1937 world, class_2338 pos,
                               class_2680 oldState, boolean notify) {
        super.method_9615(state, world, pos, oldState, notify);
        // When the old state is already this block, only a property such as POWER changed, so
        // placement work must not run again.
        if (oldState.method_27852(this)) {
            // Already our cell — a state change, not a placement.
            return;
        }
        if (!(world instanceof class_3218 serverWorld)) return;

        if (world.method_8321(pos) instanceof AquariumBlockEntity newBe) {
            // A newly placed cell may join or link clusters, so its power is recomputed straight
            // away.
            newBe.recomputeClusterPower();
        }

        // The cell directly above now sits on an aquarium, so it can no
        // longer hold substrate of its own.
        class_2338 above = pos.method_10084();
        // Only an aquarium block entity directly above is affected. It drops its plants, floor and
        // any covering scene as items.
        if (serverWorld.method_8321(above) instanceof AquariumBlockEntity aboveBe) {
            aboveBe.dropSubstrate(serverWorld);
        }
    }
}
