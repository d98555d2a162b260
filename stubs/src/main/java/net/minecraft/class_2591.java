// Stand-in for Minecraft's BlockEntityType (host class; the mod runs against it here).
package net.minecraft;

import java.util.Set;

/** Makes the block entities of one kind, for the blocks that carry them. */
public final class class_2591<T extends class_2586> {
	public static final class_2591<class_2601> field_11887 = class_2378.method_10230(class_7923.field_41181,
			class_2960.method_60655("minecraft", "dispenser"),
			new class_2591<>(class_2601::new, Set.of(class_2246.field_10200)));

	private final class_5559<? extends T> factory;
	private final Set<class_2248> blocks;

	/** Stand-in only: a type whose entities {@code factory} makes, for {@code blocks}. */
	public class_2591(class_5559<? extends T> factory, Set<class_2248> blocks) {
		this.factory = factory;
		this.blocks = Set.copyOf(blocks);
	}

	/** A new block entity of this type at {@code pos}. */
	public T method_11032(class_2338 pos, class_2680 state) {
		return factory.create(pos, state);
	}

	@Override
	public String toString() {
		class_2960 id = class_7923.field_41181.method_10221(this);
		return id != null ? id.toString() : "BlockEntityType" + blocks;
	}

	/** Stand-in only: how a block entity of this type is made. */
	@FunctionalInterface
	public interface class_5559<T extends class_2586> {
		T create(class_2338 pos, class_2680 state);
	}
}
