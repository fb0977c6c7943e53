// Stand-in for the game's widget base: bounds, message, hover state and the mouse callbacks.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private final Component message;
    private boolean hovered;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Component getMessage() {
        return message;
    }

    /** True while the pointer is over the widget on the frame being drawn. */
    public boolean isHovered() {
        return hovered;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        // Bounds only: the game's check also needs the widget to be active and visible, flags this
        // stub lacks.
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        hovered = isMouseOver(mouseX, mouseY);
        extractWidgetRenderState(graphics, mouseX, mouseY, partialTick);
    }

    protected abstract void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick);

    protected abstract void updateWidgetNarration(NarrationElementOutput output);

    public void onClick(MouseButtonEvent event, boolean doubleClick) {
    }

    /** Called by the screen for each drag that follows a press on this widget. */
    public void mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        // Every drag reaches onDrag here, while the game's widget first checks the mouse button.
        onDrag(event, deltaX, deltaY);
    }

    protected void onDrag(MouseButtonEvent event, double deltaX, double deltaY) {
    }

    public void onRelease(MouseButtonEvent event) {
    }
}
