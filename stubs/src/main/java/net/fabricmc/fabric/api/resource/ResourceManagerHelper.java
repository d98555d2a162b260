// Stand-in for Fabric API's ResourceManagerHelper (host API; the mod runs against it here).
package net.fabricmc.fabric.api.resource;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3300;

public final class ResourceManagerHelper {
	private static final Map<class_3264, ResourceManagerHelper> HELPERS = new EnumMap<>(class_3264.class);

	private final List<SimpleSynchronousResourceReloadListener> listeners = new ArrayList<>();

	private ResourceManagerHelper() {}

	public static synchronized ResourceManagerHelper get(class_3264 type) {
		return HELPERS.computeIfAbsent(type, t -> new ResourceManagerHelper());
	}

	public synchronized void registerReloadListener(SimpleSynchronousResourceReloadListener listener) {
		listeners.add(listener);
	}

	/** Stand-in only: the listeners registered for this resource type, in registration order. */
	public synchronized List<SimpleSynchronousResourceReloadListener> getListeners() {
		return List.copyOf(listeners);
	}

	/** Stand-in only: runs every registered listener's reload against {@code manager}, in order, and returns their ids. */
	public List<class_2960> reload(class_3300 manager) {
		List<class_2960> ran = new ArrayList<>();
		for (SimpleSynchronousResourceReloadListener listener : getListeners()) {
			listener.method_14491(manager);
			ran.add(listener.getFabricId());
		}
		return ran;
	}
}
