// Stand-in for the game's font: a type only; GuiGraphicsExtractor draws text with an AWT font.
package net.minecraft.client.gui;

public class Font {
}
