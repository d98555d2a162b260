// Stand-in for Minecraft's BlockWithEntity (host class; the mod runs against it here).
package net.minecraft;

public abstract class class_2237 extends class_2248 {
	protected class_2237(class_4970.class_2251 settings) {
		super(settings);
	}

	/** Makes the block entity the world keeps for this block at {@code pos}. */
	public abstract class_2586 method_10123(class_2338 pos, class_2680 state);

	/** The ticker the world runs for this block's entity each tick; null for none. */
	public <T extends class_2586> class_5558<T> method_31645(class_1937 world, class_2680 state, class_2591<T> type) {
		return null;
	}

	/** {@code ticker} when {@code givenType} is {@code expectedType}, else null. */
	@SuppressWarnings("unchecked")
	protected static <E extends class_2586, A extends class_2586> class_5558<A> method_31618(class_2591<A> givenType,
			class_2591<E> expectedType, class_5558<? super E> ticker) {
		return expectedType == givenType ? (class_5558<A>) ticker : null;
	}
}
