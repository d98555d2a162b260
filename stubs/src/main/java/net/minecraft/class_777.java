// Stand-in for Minecraft's BakedQuad (host class; the mod runs against it here).
package net.minecraft;

/** One baked model quad: four vertex positions, their texel UVs, its face, sprite and tint index. */
public final class class_777 {
	/** x, y, z of vertices 0..3. */
	public final float[] positions;
	/** u, v of vertices 0..3. */
	public final float[] uvs;
	public final class_2350 face;
	public final class_1058 sprite;
	public final int tintIndex;

	/** Stand-in-only constructor. */
	public class_777(float[] positions, float[] uvs, class_2350 face, class_1058 sprite, int tintIndex) {
		this.positions = positions;
		this.uvs = uvs;
		this.face = face;
		this.sprite = sprite;
		this.tintIndex = tintIndex;
	}
}
