// Stand-in for Minecraft's AbstractBlock (host class; the mod runs against it here).
package net.minecraft;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

public abstract class class_4970 {
	protected final class_2251 settings;

	protected class_4970(class_2251 settings) {
		this.settings = settings;
	}

	protected abstract MapCodec<? extends class_4970> method_53969();

	/**
	 * A block codec as the game builds it: the block's settings carry no data of their own, so decoding
	 * makes a block from fresh settings and encoding writes no entries.
	 */
	protected static <B extends class_2248> MapCodec<B> method_54094(Function<class_2251, B> factory) {
		return new MapCodec<>() {
			@Override
			public <T> DataResult<B> decode(DynamicOps<T> ops, Map<String, T> input) {
				return DataResult.success(factory.apply(class_2251.method_9637()));
			}

			@Override
			public <T> DataResult<Map<String, T>> encode(B value, DynamicOps<T> ops, Map<String, T> prefix) {
				return DataResult.success(prefix);
			}
		};
	}

	protected class_2464 method_9604(class_2680 state) {
		return class_2464.field_11458;
	}

	protected boolean method_9522(class_2680 state, class_2680 stateFrom, class_2350 direction) {
		return false;
	}

	/** Runs on the server when a block is replaced by another block (the old block entity goes with it). */
	protected void method_66388(class_2680 state, class_3218 world, class_2338 pos, boolean moved) {
	}

	/** Runs after the state at {@code pos} was set, also when only a property changed. */
	protected void method_9615(class_2680 state, class_1937 world, class_2338 pos, class_2680 oldState, boolean notify) {
	}

	protected void method_9612(class_2680 state, class_1937 world, class_2338 pos, class_2248 sourceBlock,
			class_9904 wireOrientation, boolean notify) {
	}

	/** The block's drops: its loot table {@code <ns>:blocks/<path>} rolled with the world's random. */
	protected List<class_1799> method_9560(class_2680 state, class_8567.class_8568 builder) {
		if (settings.registryKey == null) {
			return List.of();
		}
		class_2960 blockId = settings.registryKey.method_29177();
		class_52 table = class_52.load(class_2960.method_60655(blockId.method_12836(), "blocks/" + blockId.method_12832()));
		if (table == null) {
			return List.of();
		}
		return table.roll(builder.method_51870().field_9229);
	}

	protected class_1269 method_55765(class_1799 stack, class_2680 state, class_1937 world, class_2338 pos,
			class_1657 player, class_1268 hand, class_3965 hit) {
		return class_1269.field_5811;
	}

	protected void method_19286(class_1937 world, class_2680 state, class_3965 hit, class_1676 projectile) {
	}

	protected boolean method_9498(class_2680 state) {
		return false;
	}

	protected int method_9572(class_2680 state, class_1937 world, class_2338 pos, class_2350 direction) {
		return 0;
	}

	/** Stand-in only: the redstone power this block gives the neighbour on side {@code direction}. */
	protected int redstonePower(class_2680 state, class_1937 world, class_2338 pos, class_2350 direction) {
		return 0;
	}

	public static class class_2251 {
		class_5321<class_2248> registryKey;
		class_3620 mapColor;
		float hardness;
		class_2498 soundGroup = class_2498.field_11544;
		boolean opaque = true;
		/**
		 * All four default to true here; the game's defaults test the block's shape (a full cube,
		 * a solid top face) and, for spawning, its light.
		 */
		class_4973 solidBlockPredicate = (state, world, pos) -> true;
		class_4973 suffocationPredicate = (state, world, pos) -> true;
		class_4973 blockVisionPredicate = (state, world, pos) -> true;
		class_4972<class_1299<?>> allowsSpawningPredicate = (state, world, pos, type) -> true;
		class_3619 pistonBehavior;

		private class_2251() {
		}

		public static class_2251 method_9637() {
			return new class_2251();
		}

		public class_2251 method_63500(class_5321<class_2248> key) {
			this.registryKey = key;
			return this;
		}

		public class_2251 method_31710(class_3620 color) {
			this.mapColor = color;
			return this;
		}

		/**
		 * The game sets both hardness and blast resistance from this value; this stub keeps only
		 * hardness.
		 */
		public class_2251 method_9632(float strength) {
			this.hardness = strength;
			return this;
		}

		public class_2251 method_9626(class_2498 group) {
			this.soundGroup = group;
			return this;
		}

		public class_2251 method_22488() {
			this.opaque = false;
			return this;
		}

		public class_2251 method_26236(class_4973 predicate) {
			this.solidBlockPredicate = predicate;
			return this;
		}

		public class_2251 method_26243(class_4973 predicate) {
			this.suffocationPredicate = predicate;
			return this;
		}

		public class_2251 method_26245(class_4973 predicate) {
			this.blockVisionPredicate = predicate;
			return this;
		}

		public class_2251 method_26235(class_4972<class_1299<?>> predicate) {
			this.allowsSpawningPredicate = predicate;
			return this;
		}

		public class_2251 method_50012(class_3619 behavior) {
			this.pistonBehavior = behavior;
			return this;
		}
	}

	/** A test on a block state at a position. */
	@FunctionalInterface
	public interface class_4973 {
		boolean test(class_2680 state, class_1920 world, class_2338 pos);
	}

	/** A test on a block state at a position, for a given extra value (an entity type for spawning). */
	@FunctionalInterface
	public interface class_4972<A> {
		boolean test(class_2680 state, class_1920 world, class_2338 pos, A value);
	}

	public abstract static class class_4971 extends class_2688<class_2248, class_2680> {
		protected class_4971(class_2248 block, Map<class_2769<?>, Comparable<?>> values) {
			super(block, values);
		}

		public class_2248 method_26204() {
			return owner;
		}

		public boolean method_27852(class_2248 block) {
			return owner == block;
		}

		/**
		 * Only one block counts as air here; the game reads an air flag in the settings, set on
		 * more than one air block.
		 */
		public boolean method_26215() {
			return owner == class_2246.field_10124;
		}

		public boolean method_26164(class_6862<class_2248> tag) {
			return tag.contains(owner);
		}

		public class_2498 method_26231() {
			return owner.settings.soundGroup;
		}

		/** Stand-in only: the game's use-with-item path into the block ({@code method_55765}). */
		public class_1269 useWithItem(class_1799 stack, class_1937 world, class_2338 pos, class_1657 player,
				class_1268 hand, class_3965 hit) {
			return owner.method_55765(stack, (class_2680) this, world, pos, player, hand, hit);
		}

		/** Stand-in only: a projectile hit this block ({@code method_19286}). */
		public void projectileHit(class_1937 world, class_3965 hit, class_1676 projectile) {
			owner.method_19286(world, (class_2680) this, hit, projectile);
		}

		/** Stand-in only: the block's drops for this state ({@code method_9560}). */
		public List<class_1799> droppedStacks(class_8567.class_8568 builder) {
			return owner.method_9560((class_2680) this, builder);
		}

		/** Stand-in only: comparator output read from side {@code direction}; 0 when the block has none. */
		public int comparatorOutput(class_1937 world, class_2338 pos, class_2350 direction) {
			return owner.method_9498((class_2680) this) ? owner.method_9572((class_2680) this, world, pos, direction) : 0;
		}
	}
}
