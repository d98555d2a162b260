// Stand-in for Fabric Renderer API's Mesh (host API; the mod runs against it here).
package net.fabricmc.fabric.api.renderer.v1.mesh;

import java.util.function.Consumer;

@FunctionalInterface
public interface Mesh {
	void forEach(Consumer<? super QuadView> action);
}
