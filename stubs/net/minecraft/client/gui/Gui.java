// Stand-in for the game's GUI: the game window's size in GUI units and the screen open over it.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    public int width = 854;
    public int height = 480;
    public Screen screen;

    /** Makes the screen the current one, sized to the window and initialised; null leaves none open. */
    public void setScreen(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(Minecraft.getInstance(), width, height);
        }
    }
}
