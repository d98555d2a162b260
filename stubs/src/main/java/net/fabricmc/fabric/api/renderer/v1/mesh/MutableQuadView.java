// Stand-in for Fabric Renderer API's MutableQuadView (host API; the mod runs against it here).
package net.fabricmc.fabric.api.renderer.v1.mesh;

import net.fabricmc.fabric.api.util.TriState;
import net.minecraft.class_1058;
import net.minecraft.class_11515;
import net.minecraft.class_2350;
import net.minecraft.class_777;

import org.jspecify.annotations.Nullable;

public interface MutableQuadView extends QuadView {
	MutableQuadView pos(int vertexIndex, float x, float y, float z);

	MutableQuadView uv(int vertexIndex, float u, float v);

	/** Records the sprite; UVs stay as given (the stand-in bakes no atlas coordinates). */
	MutableQuadView spriteBake(class_1058 sprite, int bakeFlags);

	MutableQuadView color(int c0, int c1, int c2, int c3);

	MutableQuadView cullFace(@Nullable class_2350 face);

	MutableQuadView renderLayer(@Nullable class_11515 layer);

	MutableQuadView tintIndex(int tintIndex);

	MutableQuadView emissive(boolean emissive);

	MutableQuadView diffuseShade(boolean shade);

	MutableQuadView ambientOcclusion(TriState ao);

	MutableQuadView lightmap(int l0, int l1, int l2, int l3);

	MutableQuadView copyFrom(QuadView quad);

	MutableQuadView fromBakedQuad(class_777 quad);
}
