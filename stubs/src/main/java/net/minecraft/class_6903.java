// Stand-in for Minecraft's RegistryOps (host class; the mod runs against it here).
package net.minecraft;

import com.mojang.serialization.DelegatingOps;
import com.mojang.serialization.DynamicOps;

/** Ops that forward to the wrapped ops and carry the registries along. */
public final class class_6903<T> extends DelegatingOps<T> {
	private final class_7225.class_7874 registries;

	public class_6903(DynamicOps<T> delegate, class_7225.class_7874 registries) {
		super(delegate);
		this.registries = registries;
	}

	/** Stand-in only: the registries these ops were made from. */
	public class_7225.class_7874 registries() {
		return registries;
	}
}
