// Stand-in for Minecraft's RegistryOps (host class; the mod runs against it here).
package net.minecraft;

import com.mojang.serialization.DelegatingOps;
import com.mojang.serialization.DynamicOps;

/** Ops that forward to the wrapped ops. */
public final class class_6903<T> extends DelegatingOps<T> {
	public class_6903(DynamicOps<T> delegate) {
		super(delegate);
	}
}
