/*
 * Gives the mod list a factory for the settings screen: the method reference passes the parent it
 * is given to the screen's constructor.
 */
package com.mivovel;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

/**
 * The mod list's entrypoint: its config button opens the settings screen over the mod list,
 * which the screen shows again when it closes.
 */
public class ModMenuIntegration implements ModMenuApi {
	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		return OverlaySettingsScreen::new;
	}
}
