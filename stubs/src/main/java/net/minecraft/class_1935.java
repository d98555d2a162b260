// Stand-in for Minecraft's ItemConvertible (host class; the mod runs against it here).
package net.minecraft;

public interface class_1935 {
	class_1792 method_8389();
}
