// Stand-in for Fabric API's Event (host API; the mod runs against it here).
package net.fabricmc.fabric.api.event;

import net.minecraft.class_2960;

public abstract class Event<T> {
	protected volatile T invoker;

	/** Returns a callback that calls every registered listener in registration order. */
	public final T invoker() {
		return invoker;
	}

	public abstract void register(T listener);

	/** Registers in a named phase; phase ordering is not modelled here, so listeners still run in registration order. */
	public void register(class_2960 phase, T listener) {
		register(listener);
	}
}
