// Stand-in for Fabric Loader's ModInitializer (host API; the mod runs against it here).
package net.fabricmc.api;

@FunctionalInterface
public interface ModInitializer {
	void onInitialize();
}
