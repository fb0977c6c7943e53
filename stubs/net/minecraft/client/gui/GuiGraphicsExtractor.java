// Stand-in for the game's GUI drawing: draws into an image, each GUI unit `scale` pixels wide.
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

import net.minecraft.network.chat.Component;

public class GuiGraphicsExtractor {
    private final Graphics2D graphics;
    private final int scale;

    public GuiGraphicsExtractor(BufferedImage image, int scale) {
        this.graphics = image.createGraphics();
        this.scale = scale;
        graphics.setFont(new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 8 * scale));
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    /** Blends the ARGB colour over the rectangle from (x1, y1) up to, not including, (x2, y2). */
    public void fill(int x1, int y1, int x2, int y2, int argb) {
        graphics.setColor(new Color(argb, true));
        // The corners are not reordered: if x2 < x1 or y2 < y1, AWT draws nothing, whereas the
        // game's fill swaps reversed corners and still fills.
        graphics.fillRect(x1 * scale, y1 * scale, (x2 - x1) * scale, (y2 - y1) * scale);
    }

    /** Draws the text with its top-left corner at (x, y); a shadow is a darker copy 1 unit down and right. */
    public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
        if (shadow) {
            drawString(text.getString(), x + 1, y + 1, (color & 0xFF000000) | ((color & 0xFCFCFC) >> 2));
        }
        drawString(text.getString(), x, y, color);
    }

    /** Draws the text centred on x, with a shadow. */
    public void centeredText(Font font, Component text, int x, int y, int color) {
        int width = graphics.getFontMetrics().stringWidth(text.getString()) / scale;
        text(font, text, x - width / 2, y, color, true);
    }

    private void drawString(String text, int x, int y, int color) {
        graphics.setColor(new Color(color, true));
        graphics.drawString(text, x * scale, (y + 7) * scale);
    }
}
