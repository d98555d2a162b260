/*
 * Mod entry point that registers the aquarium block, its item, the decoration, food and particle
 * items, and a creative tab as static fields when the class loads, in declaration order.
 * onInitialize then loads the config, registers the block entity type and hooks a punch handler
 * and a break handler. Both handlers act only on server worlds and forward to AquariumBlockEntity.
 * Further registrations are delegated to helper classes. AQUARIUM_BLOCK_ENTITY stays null until
 * onInitialize has run.
 */
package com.synofen.aquarium;

import com.synofen.aquarium.block.AquariumBlock;
import com.synofen.aquarium.block.AquariumBlockEntity;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.player.AttackBlockCallback;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.fabricmc.fabric.api.object.builder.v1.block.entity.FabricBlockEntityTypeBuilder;
import net.minecraft.class_1269;
import net.minecraft.class_1747;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_243;
import net.minecraft.class_2498;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2591;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3619;
import net.minecraft.class_3620;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

public class Aquarium implements ModInitializer {

	/**
	 * Namespace for every identifier registered here and the logger name; it is "tankful", not the
	 * package name.
	 */
	public static final String MOD_ID = "tankful";
	/**
	 * Also used by AquariumConfig for its read and write warnings.
	 */
	public static final org.slf4j.Logger LOGGER = org.slf4j.LoggerFactory.getLogger(MOD_ID);

	// ===== Registry keys for blocks/items =====
	public static final class_5321<class_2248> AQUARIUM_BLOCK_KEY =
			class_5321.method_29179(
					class_7924.field_41254,
					class_2960.method_60655(MOD_ID, "aquarium")
			);
	/**
	 * Same path as the block key, but in a different registry, so the two do not clash.
	 */
	public static final class_5321<class_1792> AQUARIUM_ITEM_KEY =
			class_5321.method_29179(
					class_7924.field_41197,
					class_2960.method_60655(MOD_ID, "aquarium")
			);
	public static final class_5321<class_1792> SHIPWRECK_DECORATION_KEY =
			class_5321.method_29179(
					class_7924.field_41197,
					class_2960.method_60655(MOD_ID, "shipwreck_decoration")
			);
	public static final class_5321<class_1792> OCEAN_RUIN_DECORATION_KEY =
			class_5321.method_29179(
					class_7924.field_41197,
					class_2960.method_60655(MOD_ID, "ocean_ruin_decoration")
			);
	public static final class_5321<class_1792> FISH_FOOD_KEY =
			class_5321.method_29179(
					class_7924.field_41197,
					class_2960.method_60655(MOD_ID, "fish_food")
			);

	// ===== Particle item keys =====
	public static final class_5321<class_1792> BUBBLE_PARTICLE_KEY =
			class_5321.method_29179(class_7924.field_41197,
					class_2960.method_60655(MOD_ID, "bubble"));
	public static final class_5321<class_1792> FOOD_MOTE_KEY =
			class_5321.method_29179(class_7924.field_41197,
					class_2960.method_60655(MOD_ID, "food_mote"));

	// ===== Register the blocks/items themselves =====
	// Glass-like block: no occlusion, never a solid/suffocating/vision-blocking block,
	// no mob spawning on it, and destroyed when pushed by a piston.
	public static final class_2248 AQUARIUM_BLOCK = class_2378.method_39197(
			class_7923.field_41175,
			AQUARIUM_BLOCK_KEY,
			new AquariumBlock(class_4970.class_2251.method_9637()
					.method_63500(AQUARIUM_BLOCK_KEY)
					.method_31710(class_3620.field_16024)
					.method_9632(0.4f)
					.method_9626(class_2498.field_11537)
					.method_22488()
					.method_26236(class_2246::method_26122)
					.method_26243(class_2246::method_26122)
					.method_26245(class_2246::method_26122)
					.method_26235((state, world, pos, type) -> class_2246.method_26114(state, world, pos, type))
					.method_50012(class_3619.field_15972)
			));
	/**
	 * Declared after AQUARIUM_BLOCK, so the block is already registered and non-null when this
	 * item wraps it; moving this field above the block would pass null.
	 */
	public static final class_1792 AQUARIUM_ITEM = class_2378.method_39197(
			class_7923.field_41178,
			AQUARIUM_ITEM_KEY,
			new class_1747(AQUARIUM_BLOCK, new class_1792.class_1793()
					.method_63686(AQUARIUM_ITEM_KEY))
	);
	/**
	 * Stacks to 16, like OCEAN_RUIN_DECORATION.
	 */
	public static final class_1792 SHIPWRECK_DECORATION = class_2378.method_39197(
			class_7923.field_41178,
			SHIPWRECK_DECORATION_KEY,
			new class_1792(new class_1792.class_1793().method_63686(SHIPWRECK_DECORATION_KEY).method_7889(16))
	);
	public static final class_1792 OCEAN_RUIN_DECORATION = class_2378.method_39197(
			class_7923.field_41178,
			OCEAN_RUIN_DECORATION_KEY,
			new class_1792(new class_1792.class_1793().method_63686(OCEAN_RUIN_DECORATION_KEY).method_7889(16))
	);
	/**
	 * Stacks to 64, unlike the decorations.
	 */
	public static final class_1792 FISH_FOOD = class_2378.method_39197(
			class_7923.field_41178,
			FISH_FOOD_KEY,
			new class_1792(new class_1792.class_1793().method_63686(FISH_FOOD_KEY).method_7889(64))
	);

	// Particle items: not listed in the creative tab.
	public static final class_1792 BUBBLE_PARTICLE_ITEM = class_2378.method_39197(
			class_7923.field_41178, BUBBLE_PARTICLE_KEY,
			new class_1792(new class_1792.class_1793().method_63686(BUBBLE_PARTICLE_KEY).method_7889(1))
	);
	/**
	 * Stacks to 1 like BUBBLE_PARTICLE_ITEM; neither is added to the tab entries below.
	 */
	public static final class_1792 FOOD_MOTE_ITEM = class_2378.method_39197(
			class_7923.field_41178, FOOD_MOTE_KEY,
			new class_1792(new class_1792.class_1793().method_63686(FOOD_MOTE_KEY).method_7889(1))
	);

	// ===== Custom creative tab =====
	// Title translation key: "itemGroup.tankful"
	public static final class_5321<class_1761> ITEM_GROUP_KEY =
			class_5321.method_29179(
					class_7924.field_44688,
					class_2960.method_60655(MOD_ID, "tankful")
			);

	/**
	 * The icon is built lazily by the supplier from AQUARIUM_ITEM, and the title uses the key
	 * noted above.
	 */
	public static final class_1761 ITEM_GROUP = class_2378.method_39197(
			class_7923.field_44687,
			ITEM_GROUP_KEY,
			FabricItemGroup.builder()
			.method_47320(() -> new class_1799(AQUARIUM_ITEM))
			.method_47321(class_2561.method_43471("itemGroup.tankful"))
			.method_47317((context, entries) -> {
				// Entries appear in the tab in this order.
				entries.method_45421(AQUARIUM_ITEM);
				entries.method_45421(SHIPWRECK_DECORATION);
				entries.method_45421(OCEAN_RUIN_DECORATION);
				entries.method_45421(FISH_FOOD);
				// Particle items (bubble, food_mote) stay out of the creative tab.
			}
	)
	.method_47324()
	);

	/**
	 * Not final, because it is assigned in onInitialize rather than at class load.
	 */
	public static class_2591<AquariumBlockEntity> AQUARIUM_BLOCK_ENTITY;

	@Override
	public void onInitialize() {

		// Load config/tankful.json into AquariumConfig.INSTANCE. Writes defaults on
		// first run so operators can edit without recompiling.
		AquariumConfig.load();

		// Uses the same "tankful:aquarium" identifier as the block, and binds the type to
		// AQUARIUM_BLOCK only.
		AQUARIUM_BLOCK_ENTITY = class_2378.method_10230(
				class_7923.field_41181,
				class_2960.method_60655(MOD_ID, "aquarium"),
				FabricBlockEntityTypeBuilder.create(AquariumBlockEntity::new, AQUARIUM_BLOCK).build()
		);

		// Punch handler: on the server, forwards the center of the punched face to the block entity.
		AttackBlockCallback.EVENT.register((player, world, hand, pos, direction) -> {
			// Every branch of this handler returns the same value, so it never alters or cancels
			// the attack; its only effect is the forwarded punch.
			if (!(world instanceof class_3218)) {
				return class_1269.field_5811;
			}
			// Checks the live block state so that punches on other blocks with the same entity
			// type are ignored.
			if (!world.method_8320(pos).method_27852(AQUARIUM_BLOCK)) {
				return class_1269.field_5811;
			}
			class_2586 blockEntity = world.method_8321(pos);
			if (blockEntity instanceof AquariumBlockEntity be) {
				// Offsets the block center by half of the face direction. For example, for a block
				// at (10,64,-3) punched on its top face, the center (10.5,64.5,-2.5) becomes
				// (10.5,65.0,-2.5).
				class_243 punchPoint = class_243.method_24953(pos).method_1019(class_243.method_24954(direction.method_62675()).method_1021(0.5));
				be.handlePunch(punchPoint);
			}
			return class_1269.field_5811;
		});

		// Break handler: a creative player breaking while sneaking gets a clean delete.
		PlayerBlockBreakEvents.AFTER.register((world, player, pos, state, blockEntity) -> {
			// The AFTER event runs once the block is already gone, so the state and block entity
			// passed in are used instead of a world lookup.
			if (!(world instanceof class_3218 serverWorld)) return;
			if (!state.method_27852(AQUARIUM_BLOCK)) return;
			if (blockEntity instanceof AquariumBlockEntity be) {
				// Both checks must hold; a player who is sneaking without that ability, or has it
				// but is not sneaking, gets false.
				boolean cleanDelete = player.method_31549().field_7477
						&& player.method_5715();
				be.handleBlockBreak(serverWorld, cleanDelete);
			}
		});

		AquariumDebugCommand.register();

		AquariumDispenserBehaviors.register();
		SceneVariants.register();
		LootInjections.register();

		TankfulVillagerTrades.register();

		// Logged only if every registration above returned without throwing.
		LOGGER.info("Aquarium mod initialized");
	}

}
