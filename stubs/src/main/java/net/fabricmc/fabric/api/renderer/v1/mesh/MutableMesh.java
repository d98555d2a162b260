// Stand-in for Fabric Renderer API's MutableMesh (host API; the mod runs against it here).
package net.fabricmc.fabric.api.renderer.v1.mesh;

import java.util.function.Consumer;

public interface MutableMesh extends Mesh {
	/** The mesh's emitter: each emit() appends one quad to this mesh. */
	QuadEmitter emitter();

	void forEachMutable(Consumer<? super MutableQuadView> action);

	void clear();

	Mesh immutableCopy();
}
