// Stand-in for Fabric Loader's EnvType (host API; the mod runs against it here).
package net.fabricmc.api;

public enum EnvType {
	/**
	 * Only CLIENT here; Fabric Loader's EnvType also has SERVER.
	 */
	CLIENT
}
