package com.mivovel;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MivoVel implements ModInitializer {
	public static final String MOD_ID = "mivovel";

    // This logger is used to write text to the console and the log file.
    // It is considered best practice to use your mod id as the logger's name.
    // That way, it's clear which mod wrote info, warnings, and errors.
	public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

	/**
	 * Fabric calls this once when the mod loads; it only logs, because all overlay state lives in
	 * OverlaySettings.
	 */
	@Override
	public void onInitialize() {
		LOGGER.info("mivovel is on!");
	}
}
