package com.synofen.aquarium.client;

import com.synofen.aquarium.Aquarium;
import com.synofen.aquarium.block.AquariumBlockEntity;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.item.v1.ItemTooltipCallback;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelLoadingPlugin;
import net.fabricmc.fabric.api.client.model.loading.v1.ModelModifier;
import net.fabricmc.fabric.api.client.rendering.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_10517;
import net.minecraft.class_11515;
import net.minecraft.class_11580;
import net.minecraft.class_1163;
import net.minecraft.class_2487;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import net.minecraft.class_5616;
import net.minecraft.class_9334;

@Environment(EnvType.CLIENT)
public class AquariumClient implements ClientModInitializer {

    /**
     * Used when the tint is requested without a world or position, such as for item rendering.
     */
    private static final int FALLBACK_WATER_COLOR = 0x3F76E4;

    @Override
    public void onInitializeClient() {
        // Render layer for the aquarium block.
        BlockRenderLayerMap.putBlock(Aquarium.AQUARIUM_BLOCK, class_11515.field_60926);
        // Biome-tint the water at tint index 0 with the surrounding biome's
        // water color.
        ColorProviderRegistry.BLOCK.register(
            (state, world, pos, tintIndex) -> {
                // Opaque white leaves every tint index other than the water one untinted.
                if (tintIndex != 0) return 0xFFFFFFFF;
                if (world == null || pos == null) return FALLBACK_WATER_COLOR;
                return class_1163.method_4961(world, pos);
            },
            Aquarium.AQUARIUM_BLOCK
        );
        // Register live-animation renderer for the aquarium block entity.
        class_5616.method_32144(Aquarium.AQUARIUM_BLOCK_ENTITY, AquariumBlockEntityRenderer::new);
        // Route rebake signals to a rebuild of the section containing the
        // block.
        AquariumBlockEntity.clientRebakeHook = pos -> {
            class_310 mc = class_310.method_1551();
            // Rebake signals arriving before a world and renderer exist are ignored.
            if (mc.field_1769 == null || mc.field_1687 == null) return;
            int x = pos.method_10263(), y = pos.method_10264(), z = pos.method_10260();
            // Both corners are the same block, so only the section holding that block is rebuilt.
            mc.field_1769.method_18146(
                x, y, z,
                x, y, z);
        };

        // Connected-glass model wrap: the baked aquarium model is wrapped with
        // AquariumConnectedGlassModel.
        ModelLoadingPlugin.register(pluginContext -> {
            pluginContext.modifyBlockModelAfterBake().register(
                ModelModifier.WRAP_LAST_PHASE,
                (model, context) -> {
                    // Only aquarium block states are wrapped; every other model passes through
                    // unchanged.
                    if (context.state().method_27852(Aquarium.AQUARIUM_BLOCK)) {
                        return new AquariumConnectedGlassModel(model);
                    }
                    return model;
                });
        });

        // Baked structure meshes hold quads and structure files of the resources loaded at the
        // time, so a client resource reload drops them (and cached failures) for a fresh bake.
        ResourceManagerHelper.get(class_3264.field_14188).registerReloadListener(
            new SimpleSynchronousResourceReloadListener() {
                @Override
                public class_2960 getFabricId() {
                    return class_2960.method_60655(Aquarium.MOD_ID, "structure_meshes");
                }

                @Override
                public void method_14491(class_3300 manager) {
                    StructureMeshCache.invalidateAll();
                }
            });

        TankfulTooltips.register();
        // Tank-contents tooltip — reads the block entity data component from
        // the ItemStack and appends the tank summary.
        ItemTooltipCallback.EVENT.register(
            (stack, context, type, lines) -> {
                // Only aquarium block items get the tank summary.
                if (!stack.method_31574(Aquarium.AQUARIUM_BLOCK.method_8389())) return;
                class_11580<class_2591<?>> data =
                    stack.method_58694(class_9334.field_49611);
                // Stacks without stored block entity data, such as freshly crafted tanks, get no
                // summary.
                if (data == null) return;
                class_2487 nbt = data.method_72540();
                AquariumTankTooltip.append(nbt, lines);
            });

        // Special item model for the tank contents. This registration must
        // run on the client only — hence this class.
        class_10517.field_55453.method_65325(
            class_2960.method_60655(Aquarium.MOD_ID, "tank_contents"),
            AquariumTankSpecialRenderer.Unbaked.CODEC);

    }
}
