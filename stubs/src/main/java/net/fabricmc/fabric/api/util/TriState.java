// Stand-in for Fabric API's TriState (host API; the mod runs against it here).
package net.fabricmc.fabric.api.util;

public enum TriState {
	FALSE,
	DEFAULT,
	TRUE
}
