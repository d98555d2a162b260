package com.synofen.aquarium.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Client-only Mod Menu integration. Returns a {@link ConfigScreenFactory}
 * that opens {@link TankfulConfigScreen} when the user clicks the Tankful
 * entry in the Mods list.
 */
@Environment(EnvType.CLIENT)
public class TankfulModMenu implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        // The constructor takes the parent screen, so Mod Menu's current screen becomes the screen
        // Done and Cancel return to.
        return TankfulConfigScreen::new;
    }
}
