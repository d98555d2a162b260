// Stand-in for Fabric Renderer API's QuadView (host API; the mod runs against it here).
package net.fabricmc.fabric.api.renderer.v1.mesh;

import net.minecraft.class_1058;
import net.minecraft.class_11515;
import net.minecraft.class_2350;

import org.jspecify.annotations.Nullable;

public interface QuadView {
	float x(int vertexIndex);

	float y(int vertexIndex);

	float z(int vertexIndex);

	float u(int vertexIndex);

	float v(int vertexIndex);

	int color(int vertexIndex);

	float normalX(int vertexIndex);

	float normalY(int vertexIndex);

	float normalZ(int vertexIndex);

	/** The face the quad was built for (by square or fromBakedQuad); read by the example to count quads per face. */
	@Nullable class_2350 nominalFace();

	/** Read by the example to count quads per layer. */
	@Nullable class_11515 renderLayer();

	/** Stand-in-only: the sprite the quad was baked with; read by the example to tell water and glass quads apart. */
	@Nullable class_1058 sprite();
}
