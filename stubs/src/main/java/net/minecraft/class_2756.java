// Stand-in for Minecraft's DoubleBlockHalf (host class; the mod runs against it here).
package net.minecraft;

public enum class_2756 {
	field_12609("upper"),
	field_12607("lower");

	private final String name;

	class_2756(String name) {
		this.name = name;
	}

	/** Stand-in only: the lower-case name used in block states ("upper" / "lower"). */
	public String asString() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
