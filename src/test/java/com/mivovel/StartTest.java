/*
 * Starts the mod from the entrypoints listed in fabric.mod.json and follows the mod list's path
 * into the settings screen. The main entrypoint is created and run with standard error captured to
 * find its start message. Then a placeholder mod list becomes current, the modmenu factory builds
 * the screen over it, and Done must bring that same list back.
 */
package com.mivovel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import com.terraformersmc.modmenu.api.ModMenuApi;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.ModEntrypoints;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;

/** The mod's start as the stand-in game does it, from the project's own fabric.mod.json. */
class StartTest {
    @Test
    void loadsTheModAndOpensItsScreenFromTheModList() throws Exception {
        List<ModInitializer> mains = ModEntrypoints.create("main", ModInitializer.class);
        assertEquals(1, mains.size());
        assertInstanceOf(MivoVel.class, mains.get(0));
        // Standard error is swapped for a buffer only during onInitialize; the finally block
        // restores it even if the call throws.
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        try {
            mains.get(0).onInitialize();
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("mivovel is on!"), log.toString());

        Minecraft minecraft = Minecraft.getInstance();
        // The size comes first, because setScreen passes it to init, and the Done position holds
        // only at 854 x 480.
        minecraft.gui.width = 854;
        minecraft.gui.height = 480;
        Screen modList = new Screen(Component.literal("Mods")) {
        };
        minecraft.gui.setScreen(modList);
        List<ModMenuApi> menus = ModEntrypoints.create("modmenu", ModMenuApi.class);
        assertEquals(1, menus.size());
        minecraft.gui.setScreen(menus.get(0).getModConfigScreenFactory().create(modList));
        assertInstanceOf(OverlaySettingsScreen.class, minecraft.gui.screen);

        // Done, at (675, 421) on an 854 x 480 window.
        minecraft.gui.screen.mouseClicked(new MouseButtonEvent(700, 430), false);
        assertSame(modList, minecraft.gui.screen);
    }
}
