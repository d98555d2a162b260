// Stand-in for Minecraft's EntityDimensions (host class; the mod runs against it here).
package net.minecraft;

/** An entity's width and height in blocks. */
public record class_4048(float comp_2185, float comp_2186) {
}
