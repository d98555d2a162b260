// Stand-in for Mod Menu's ModMenuApi (host API; the mod runs against it here).
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
	/** The factory Mod Menu uses to open the mod's config screen; by default the mod has none. */
	default ConfigScreenFactory<?> getModConfigScreenFactory() {
		return parent -> null;
	}
}
