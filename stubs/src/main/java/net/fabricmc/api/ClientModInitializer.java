// Stand-in for Fabric Loader's ClientModInitializer (host API; the mod runs against it here).
package net.fabricmc.api;

@FunctionalInterface
public interface ClientModInitializer {
	void onInitializeClient();
}
