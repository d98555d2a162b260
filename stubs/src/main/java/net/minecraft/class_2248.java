// Stand-in for Minecraft's Block (host class; the mod runs against it here).
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2248 extends class_4970 implements class_1935 {
	private static final MapCodec<class_2248> CODEC = method_54094(class_2248::new);

	private final class_2689<class_2248, class_2680> stateManager;
	private class_2680 defaultState;
	private class_1792 cachedItem;

	public class_2248(class_4970.class_2251 settings) {
		super(settings);
		class_2689.class_2690<class_2248, class_2680> builder = new class_2689.class_2690<>(this);
		method_9515(builder);
		this.stateManager = builder.build(class_2680::new);
		this.defaultState = stateManager.method_11664();
	}

	@Override
	protected MapCodec<? extends class_2248> method_53969() {
		return CODEC;
	}

	protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
	}

	public class_2689<class_2248, class_2680> method_9595() {
		return stateManager;
	}

	public final class_2680 method_9564() {
		return defaultState;
	}

	protected final void method_9590(class_2680 state) {
		this.defaultState = state;
	}

	/** Runs when a player starts to break the block, before it is removed; returns the state being broken. */
	public class_2680 method_9576(class_1937 world, class_2338 pos, class_2680 state, class_1657 player) {
		// Only returns state here; Minecraft's version also spawns the break particles and emits a
		// game event.
		return state;
	}

	/** Drops {@code stack} as an item entity at the centre of {@code pos}; empty stacks drop nothing. */
	public static void method_9577(class_1937 world, class_2338 pos, class_1799 stack) {
		if (stack == null || stack.method_7960()) {
			return;
		}
		world.method_8649(new class_1542(world, pos.method_10263() + 0.5, pos.method_10264() + 0.5,
				pos.method_10260() + 0.5, stack));
	}

	/** The item registered for this block (a block item placing it), or air when it has none. */
	@Override
	public class_1792 method_8389() {
		if (cachedItem == null) {
			for (class_1792 item : class_7923.field_41178) {
				if (item instanceof class_1747 blockItem && blockItem.method_7711() == this) {
					cachedItem = item;
					break;
				}
			}
		}
		return cachedItem != null ? cachedItem : class_1802.field_8162;
	}

	@Override
	public String toString() {
		if (settings.registryKey != null) {
			return "Block{" + settings.registryKey.method_29177() + "}";
		}
		class_2960 id = class_7923.field_41175.method_10221(this);
		return "Block{" + id + "}";
	}
}
