// Stand-in for Minecraft's block state model, with Fabric's quad-emitting default (host class; the mod runs against it here).
package net.minecraft;

import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;

import org.jspecify.annotations.Nullable;

public interface class_1087 {
	/** The model's parts for one pick of {@code random}. */
	List<class_10889> method_68512(class_5819 random);

	/** The particle sprite. */
	class_1058 method_68511();

	/**
	 * Emits every quad of every part: unculled quads, then each face's quads unless
	 * {@code cullTest} says that face is culled.
	 */
	default void emitQuads(QuadEmitter emitter, class_1920 blockView, class_2338 pos, class_2680 state,
			class_5819 random, Predicate<@Nullable class_2350> cullTest) {
		for (class_10889 part : method_68512(random)) {
			emitPart(emitter, part, null);
			for (class_2350 face : class_2350.values()) {
				if (!cullTest.test(face)) {
					emitPart(emitter, part, face);
				}
			}
		}
	}

	private static void emitPart(QuadEmitter emitter, class_10889 part, @Nullable class_2350 face) {
		for (class_777 quad : part.method_68509(face)) {
			emitter.fromBakedQuad(quad);
			emitter.cullFace(face);
			emitter.emit();
		}
	}
}
