// Stand-in for Fabric Renderer API's Renderer and its mesh storage (host API; the mod runs against it here).
package net.fabricmc.fabric.api.renderer.v1;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.renderer.v1.mesh.Mesh;
import net.fabricmc.fabric.api.renderer.v1.mesh.MutableMesh;
import net.fabricmc.fabric.api.renderer.v1.mesh.MutableQuadView;
import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;
import net.fabricmc.fabric.api.renderer.v1.mesh.QuadView;
import net.fabricmc.fabric.api.util.TriState;
import net.minecraft.class_1058;
import net.minecraft.class_11515;
import net.minecraft.class_2350;
import net.minecraft.class_777;

import org.jspecify.annotations.Nullable;

public final class Renderer {
	private static final Renderer INSTANCE = new Renderer();

	private Renderer() {}

	/**
	 * Always returns this one list-backed renderer, whereas in Fabric API get() returns whichever
	 * renderer implementation has been registered with the game.
	 */
	public static Renderer get() {
		return INSTANCE;
	}

	public MutableMesh mutableMesh() {
		return new MeshImpl();
	}

	/** A mesh that keeps its quads in a list. */
	private static final class MeshImpl implements MutableMesh {
		private final List<QuadImpl> quads = new ArrayList<>();
		private final EmitterImpl emitter = new EmitterImpl(quads);

		@Override
		public QuadEmitter emitter() {
			return emitter;
		}

		@Override
		public void forEach(Consumer<? super QuadView> action) {
			quads.forEach(action);
		}

		@Override
		public void forEachMutable(Consumer<? super MutableQuadView> action) {
			quads.forEach(action);
		}

		@Override
		public void clear() {
			quads.clear();
			emitter.reset();
		}

		@Override
		public Mesh immutableCopy() {
			List<QuadImpl> copy = new ArrayList<>(quads.size());
			for (QuadImpl q : quads) {
				QuadImpl c = new QuadImpl();
				c.copyFrom(q);
				copy.add(c);
			}
			return action -> copy.forEach(action);
		}
	}

	/** The emitter of one mesh: a working quad that emit() copies into the mesh's list. */
	private static final class EmitterImpl extends QuadImpl implements QuadEmitter {
		private final List<QuadImpl> target;

		EmitterImpl(List<QuadImpl> target) {
			this.target = target;
		}

		@Override
		public QuadEmitter square(class_2350 face, float left, float bottom, float right, float top, float depth) {
			// Corners in the face's own plane: 0 top-left, 1 bottom-left, 2 bottom-right, 3 top-right.
			float[][] plane = { { left, top }, { left, bottom }, { right, bottom }, { right, top } };
			for (int i = 0; i < 4; i++) {
				float a = plane[i][0];
				float b = plane[i][1];
				switch (face) {
					case field_11036 -> pos(i, a, 1f - depth, 1f - b);
					case field_11033 -> pos(i, a, depth, b);
					case field_11043 -> pos(i, 1f - a, b, depth);
					case field_11035 -> pos(i, a, b, 1f - depth);
					case field_11034 -> pos(i, 1f - depth, b, 1f - a);
					case field_11039 -> pos(i, depth, b, a);
				}
			}
			nominalFace = face;
			cullFace = Math.abs(depth) < 1e-5f ? face : null;
			return this;
		}

		@Override
		public QuadEmitter emit() {
			QuadImpl q = new QuadImpl();
			q.copyFrom(this);
			target.add(q);
			reset();
			return this;
		}
	}

	/** One quad's data. */
	private static class QuadImpl implements MutableQuadView {
		final float[] pos = new float[12];
		final float[] uv = new float[8];
		final float[] normal = new float[12];
		final int[] color = new int[4];
		final int[] light = new int[4];
		@Nullable class_2350 nominalFace;
		@Nullable class_2350 cullFace;
		@Nullable class_11515 layer;
		@Nullable class_1058 sprite;
		int tintIndex;
		boolean emissive;
		boolean diffuseShade;
		TriState ao;

		QuadImpl() {
			reset();
		}

		final void reset() {
			java.util.Arrays.fill(pos, 0f);
			java.util.Arrays.fill(uv, 0f);
			java.util.Arrays.fill(normal, 0f);
			java.util.Arrays.fill(color, 0xFFFFFFFF);
			java.util.Arrays.fill(light, 0);
			nominalFace = null;
			cullFace = null;
			layer = null;
			sprite = null;
			tintIndex = -1;
			emissive = false;
			diffuseShade = true;
			ao = TriState.DEFAULT;
		}

		@Override public float x(int i) { return pos[i * 3]; }
		@Override public float y(int i) { return pos[i * 3 + 1]; }
		@Override public float z(int i) { return pos[i * 3 + 2]; }
		@Override public float u(int i) { return uv[i * 2]; }
		@Override public float v(int i) { return uv[i * 2 + 1]; }
		@Override public int color(int i) { return color[i]; }
		@Override public float normalX(int i) { return normal[i * 3]; }
		@Override public float normalY(int i) { return normal[i * 3 + 1]; }
		@Override public float normalZ(int i) { return normal[i * 3 + 2]; }
		@Override public @Nullable class_2350 nominalFace() { return nominalFace; }
		@Override public @Nullable class_11515 renderLayer() { return layer; }
		@Override public @Nullable class_1058 sprite() { return sprite; }

		@Override
		public MutableQuadView pos(int i, float x, float y, float z) {
			pos[i * 3] = x;
			pos[i * 3 + 1] = y;
			pos[i * 3 + 2] = z;
			return this;
		}

		@Override
		public MutableQuadView uv(int i, float u, float v) {
			uv[i * 2] = u;
			uv[i * 2 + 1] = v;
			return this;
		}

		/**
		 * The bakeFlags argument is ignored here, whereas Fabric uses those flags to choose how
		 * the UVs are interpreted, rotated or flipped before they are mapped into the sprite.
		 */
		@Override
		public MutableQuadView spriteBake(class_1058 sprite, int bakeFlags) {
			this.sprite = sprite;
			return this;
		}

		@Override
		public MutableQuadView color(int c0, int c1, int c2, int c3) {
			color[0] = c0;
			color[1] = c1;
			color[2] = c2;
			color[3] = c3;
			return this;
		}

		@Override
		public MutableQuadView cullFace(@Nullable class_2350 face) {
			cullFace = face;
			return this;
		}

		@Override
		public MutableQuadView renderLayer(@Nullable class_11515 layer) {
			this.layer = layer;
			return this;
		}

		@Override
		public MutableQuadView tintIndex(int tintIndex) {
			this.tintIndex = tintIndex;
			return this;
		}

		@Override
		public MutableQuadView emissive(boolean emissive) {
			this.emissive = emissive;
			return this;
		}

		@Override
		public MutableQuadView diffuseShade(boolean shade) {
			this.diffuseShade = shade;
			return this;
		}

		@Override
		public MutableQuadView ambientOcclusion(TriState ao) {
			this.ao = ao;
			return this;
		}

		@Override
		public MutableQuadView lightmap(int l0, int l1, int l2, int l3) {
			light[0] = l0;
			light[1] = l1;
			light[2] = l2;
			light[3] = l3;
			return this;
		}

		@Override
		public MutableQuadView copyFrom(QuadView quad) {
			QuadImpl q = (QuadImpl) quad;
			System.arraycopy(q.pos, 0, pos, 0, pos.length);
			System.arraycopy(q.uv, 0, uv, 0, uv.length);
			System.arraycopy(q.normal, 0, normal, 0, normal.length);
			System.arraycopy(q.color, 0, color, 0, color.length);
			System.arraycopy(q.light, 0, light, 0, light.length);
			nominalFace = q.nominalFace;
			cullFace = q.cullFace;
			layer = q.layer;
			sprite = q.sprite;
			tintIndex = q.tintIndex;
			emissive = q.emissive;
			diffuseShade = q.diffuseShade;
			ao = q.ao;
			return this;
		}

		/**
		 * Only positions, UVs, face, sprite and tint are taken from the baked quad, and the colors
		 * are set to white; lightmap, normals, shade, emissive, layer and occlusion keep whatever
		 * the emitter held, whereas Fabric's version also takes the baked quad's shading.
		 */
		@Override
		public MutableQuadView fromBakedQuad(class_777 quad) {
			System.arraycopy(quad.positions, 0, pos, 0, pos.length);
			System.arraycopy(quad.uvs, 0, uv, 0, uv.length);
			java.util.Arrays.fill(color, 0xFFFFFFFF);
			nominalFace = quad.face;
			cullFace = null;
			sprite = quad.sprite;
			tintIndex = quad.tintIndex;
			return this;
		}
	}
}
