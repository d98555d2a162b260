// Stand-in for Fabric API's WrapperBlockStateModel (host API; the mod runs against it here).
package net.fabricmc.fabric.api.client.model.loading.v1.wrapper;

import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.fabric.api.renderer.v1.mesh.QuadEmitter;
import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_10889;
import net.minecraft.class_1920;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2680;
import net.minecraft.class_5819;

import org.jspecify.annotations.Nullable;

/** A model that passes everything to the model it wraps unless a subclass overrides it. */
public abstract class WrapperBlockStateModel implements class_1087 {
	protected final class_1087 wrapped;

	protected WrapperBlockStateModel(class_1087 wrapped) {
		this.wrapped = wrapped;
	}

	@Override
	public List<class_10889> method_68512(class_5819 random) {
		return wrapped.method_68512(random);
	}

	@Override
	public class_1058 method_68511() {
		return wrapped.method_68511();
	}

	@Override
	public void emitQuads(QuadEmitter emitter, class_1920 blockView, class_2338 pos, class_2680 state,
			class_5819 random, Predicate<@Nullable class_2350> cullTest) {
		wrapped.emitQuads(emitter, blockView, pos, state, random, cullTest);
	}
}
