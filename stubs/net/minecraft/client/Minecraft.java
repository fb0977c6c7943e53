// Stand-in for the game client: one instance holding the font and the GUI.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public final Gui gui = new Gui();

    public static Minecraft getInstance() {
        return INSTANCE;
    }
}
