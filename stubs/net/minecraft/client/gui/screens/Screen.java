// Stand-in for the game's screen: size, widgets, drawing and the host's mouse routing.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component title;
    public int width;
    public int height;
    protected Font font;
    protected Minecraft minecraft;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget pressed;

    protected Screen(Component title) {
        this.title = title;
    }

    /** Called by the GUI when this screen becomes the current one. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        widgets.clear();
        pressed = null;
        init();
    }

    protected void init() {
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    /**
     * Empty here, while the game's screen draws a backdrop behind its widgets.
     */
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
    }

    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets) {
            widget.extractRenderState(graphics, mouseX, mouseY, partialTick);
        }
    }

    public void onClose() {
        minecraft.gui.setScreen(null);
    }

    /** A press goes to the first widget under the pointer, which then takes the drags and the release. */
    public void mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // The game asks each child through its mouseClicked, which checks active, visible and the
        // button and plays a click sound; here onClick is called directly.
        for (AbstractWidget widget : widgets) {
            if (widget.isMouseOver(event.x(), event.y())) {
                pressed = widget;
                widget.onClick(event, doubleClick);
                return;
            }
        }
    }

    public void mouseDragged(MouseButtonEvent event, double deltaX, double deltaY) {
        if (pressed != null) {
            pressed.mouseDragged(event, deltaX, deltaY);
        }
    }

    public void mouseReleased(MouseButtonEvent event) {
        if (pressed != null) {
            pressed.onRelease(event);
            pressed = null;
        }
    }
}
