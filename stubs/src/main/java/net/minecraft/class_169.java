// Stand-in for Minecraft's LootContextParameter (host class; the mod runs against it here).
package net.minecraft;

public final class class_169<T> {
	private final String name;

	/** Stand-in only: a parameter named {@code name}. */
	public class_169(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return "<parameter " + name + ">";
	}
}
