/*
 * Draws a settings screen over a parent screen: a dimmed backdrop, a rounded panel with an
 * optional sidebar, and three stacked cards for fill mode, outline thickness and colors. init
 * derives every panel and card coordinate from the screen size, stores them in fields, and places
 * custom widgets relative to those cards. extractBackground and extractRenderState later read the
 * same fields to draw the shell and the text labels. Each widget reads and writes the static
 * OverlaySettings state on every frame or click, so a change made by one control shows up in the
 * others without any explicit syncing. The Done and × buttons both call onClose, which returns to
 * the parent screen.
 */
package com.mivovel;

import java.util.function.DoubleConsumer;
import java.util.function.DoubleFunction;
import java.util.function.DoubleSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;

public class OverlaySettingsScreen extends Screen {
    /**
     * Screen restored by onClose; it is held here and never changed.
     */
    private final Screen parent;

    /**
     * Panel geometry is written only by init and read by both render methods, so it is recomputed
     * every time init runs.
     */
    private int panelX;
    private int panelY;
    private int panelWidth;
    private int panelHeight;
    private int sidebarWidth;
    private int contentX;
    private int contentWidth;

    /**
     * Card rectangles are stacked top to bottom in this order; the widget positions in init are
     * offsets from them.
     */
    private int fillCardY;
    private int fillCardHeight;
    private int outlineCardY;
    private int outlineCardHeight;
    private int colorsCardY;
    private int colorsCardHeight;

    /**
     * True when the panel is narrower than 520. It removes the sidebar, moves the title to the
     * left edge and drops the sidebar labels.
     */
    private boolean compactLayout;

    public OverlaySettingsScreen(Screen parent) {
        super(Component.literal("Dissy Block Overlay"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Panel size is clamped between a minimum and maximum and kept inside the screen where
        // the cards fit.
        this.panelWidth = Math.min(680, Math.max(310, this.width - 16));
        this.panelHeight = Math.min(430, Math.max(280, this.height - 12));
        // The second clamp keeps a 4px margin and may go under the 310 minimum. On a 300-wide
        // screen the first clamp gives 310 and this one gives 292. The height stays at least 277,
        // where the color picker ends at the bottom row, so on a screen under 285 tall the panel
        // runs past the top and bottom edges instead.
        this.panelWidth = Math.min(this.panelWidth, Math.max(1, this.width - 8));
        this.panelHeight = Math.min(this.panelHeight, Math.max(277, this.height - 8));
        this.panelX = (this.width - this.panelWidth) / 2;
        this.panelY = (this.height - this.panelHeight) / 2;
        // Example: on a 500-wide screen the panel is min(680, max(310, 484)) = 484, which is
        // compact, so sidebarWidth is 0 and contentWidth is 456. On a 900-wide screen it is 680
        // wide, with a 126px sidebar and contentWidth 680 - 126 - 28 = 526.
        this.compactLayout = this.panelWidth < 520;
        this.sidebarWidth = this.compactLayout ? 0 : 126;
        this.contentX = this.panelX + this.sidebarWidth + 14;
        this.contentWidth = this.panelWidth - this.sidebarWidth - 28;

        // Panels under 340 tall use a shorter header, smaller gaps and shorter fill and outline
        // cards, which leaves more room for the Colors card.
        int topReserved = this.panelHeight < 340 ? 47 : 55;
        int bottomReserved = 43;
        int gap = this.panelHeight < 340 ? 6 : 9;

        this.fillCardHeight = this.panelHeight < 340 ? 48 : 58;
        this.outlineCardHeight = this.panelHeight < 340 ? 58 : 70;

        this.fillCardY = this.panelY + topReserved;
        this.outlineCardY = fillCardY + fillCardHeight + gap;
        this.colorsCardY = outlineCardY + outlineCardHeight + gap;
        int bottomY = this.panelY + this.panelHeight - bottomReserved;
        // The Colors card fills the space down to 43px above the panel bottom but is never shorter
        // than 82. With a 430-tall panel, colorsCardY is panelY + 201 and bottomY is panelY + 387,
        // giving 186. With a 277-tall panel the space is only 69, so the 82 minimum applies and
        // the card ends at panelY + 247.
        this.colorsCardHeight = Math.max(82, bottomY - this.colorsCardY);

        // Half the content width, clamped to 124..198, placed right-aligned with a 10px inset and
        // centred vertically in the fill card. Example: contentWidth 526 gives 263, which is
        // clamped to 198.
        int selectorWidth = Math.min(198, Math.max(124, this.contentWidth / 2));
        int selectorX = this.contentX + this.contentWidth - selectorWidth - 10;
        addRenderableWidget(new ModeSelector(
                selectorX,
                this.fillCardY + (this.fillCardHeight - 30) / 2,
                selectorWidth,
                30
        ));

        // The slider sits 31px above the bottom of the outline card. Because its getter reads
        // OverlaySettings.edgeThickness every frame, it also picks up changes made elsewhere, such
        // as by Reset. Values are displayed with three decimals.
        addRenderableWidget(new ModernSlider(
                this.contentX + 12,
                this.outlineCardY + this.outlineCardHeight - 31,
                this.contentWidth - 24,
                24,
                OverlaySettings.MIN_EDGE_THICKNESS,
                OverlaySettings.MAX_EDGE_THICKNESS,
                () -> OverlaySettings.edgeThickness,
                value -> OverlaySettings.setEdgeThickness((float) value),
                value -> String.format("%.3f", value)
        ));

        // Reset sits in the outline card header, to the right of its title. It has no link to the
        // slider, which only shows the new value because it re-reads the getter on the next frame.
        addRenderableWidget(new ModernButton(
                this.contentX + this.contentWidth - 66,
                this.outlineCardY + 5,
                54,
                20,
                Component.literal("Reset"),
                ModernButton.Style.GHOST,
                OverlaySettings::resetThickness
        ));

        // The color picker takes the remaining height of the Colors card.
        addRenderableWidget(new ColorPicker(
                this.contentX + 10,
                this.colorsCardY + 28,
                this.contentWidth - 20,
                Math.max(50, this.colorsCardHeight - 36)
        ));

        // The bottom row starts 34px above the panel bottom and is 24 tall, so it ends 10px above
        // the bottom edge.
        int bottomRowY = this.panelY + this.panelHeight - 34;
        addRenderableWidget(new MasterOverlayToggle(
                this.contentX + 12,
                bottomRowY,
                142,
                24
        ));

        // Done is right-aligned 20px from the panel edge. It shares onClose with the × button so
        // that both exits behave the same way.
        addRenderableWidget(new ModernButton(
                this.panelX + this.panelWidth - 92,
                bottomRowY,
                72,
                24,
                Component.literal("Done"),
                ModernButton.Style.ACCENT,
                this::onClose
        ));

        // A 22×22 close icon placed 12px from the top and right edges of the panel.
        addRenderableWidget(new ModernButton(
                this.panelX + this.panelWidth - 34,
                this.panelY + 12,
                22,
                22,
                Component.literal("×"),
                ModernButton.Style.ICON,
                this::onClose
        ));
    }

    /**
     * Paints the backdrop and shell only; all text is added in extractRenderState. Shapes later in
     * the method are painted over earlier ones, which is how the border, the panel and the sidebar
     * layer on top of each other.
     */
    @Override
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // Dim screen
        graphics.fill(0, 0, this.width, this.height, Theme.SCREEN_DIM);

        // Main window shadow-ish border + shell.
        Draw.roundedRect(graphics, panelX - 1, panelY - 1, panelWidth + 2, panelHeight + 2, 9, Theme.PANEL_BORDER);
        // The border is one pixel larger on every side with radius 9, so a 1px ring shows around
        // the radius-8 panel.
        Draw.roundedRect(graphics, panelX, panelY, panelWidth, panelHeight, 8, Theme.PANEL);

        if (!this.compactLayout) {
            // Sidebar.
            Draw.roundedRectLeft(graphics, panelX, panelY, sidebarWidth, panelHeight, 8, Theme.SIDEBAR);
            // Highlighted sidebar entry with a 2px accent bar at its left edge. The VISUAL label
            // drawn at panelY + 69 in extractRenderState falls inside this box.
            Draw.roundedRect(graphics, panelX + 12, panelY + 58, sidebarWidth - 24, 30, 6, Theme.CATEGORY_ACTIVE);
            graphics.fill(panelX + 12, panelY + 64, panelX + 14, panelY + 82, Theme.ACCENT);
        }

        // All three cards span the full content width; only their y positions and heights differ.
        Draw.roundedRect(graphics, contentX, fillCardY, contentWidth, fillCardHeight, 7, Theme.CARD);
        Draw.roundedRect(graphics, contentX, outlineCardY, contentWidth, outlineCardHeight, 7, Theme.CARD);
        Draw.roundedRect(graphics, contentX, colorsCardY, contentWidth, colorsCardHeight, 7, Theme.CARD);

        // Separator under the outline card header.
        graphics.fill(contentX + 12, outlineCardY + 29, contentX + contentWidth - 12, outlineCardY + 30, Theme.SEPARATOR);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The card titles and descriptions below are emitted after the superclass call.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);

        // The title starts after the sidebar when there is one, and at the panel's left edge in
        // compact layout.
        int titleX = panelX + (this.compactLayout ? 14 : sidebarWidth + 14);
        graphics.text(this.font, Component.literal("Dissy Block Overlay"), titleX, panelY + 14, Theme.TEXT_PRIMARY, false);
        // The subtitle at panelY + 30 appears only on panels at least 325 tall.
        if (panelHeight >= 325) {
            graphics.text(this.font, Component.literal("Visual settings"), titleX, panelY + 30, Theme.TEXT_MUTED, false);
        }

        if (!this.compactLayout) {
            graphics.text(this.font, Component.literal("DISSY"), panelX + 16, panelY + 16, Theme.ACCENT, true);
            graphics.text(this.font, Component.literal("VISUAL"), panelX + 26, panelY + 69, Theme.TEXT_PRIMARY, false);
        }

        graphics.text(this.font, Component.literal("Fill mode"), contentX + 12, fillCardY + 11, Theme.TEXT_PRIMARY, false);
        // The description needs both a wide card, because the mode selector takes the right side
        // of the same row, and the 58-tall variant of the fill card, that is a panel at least 340
        // tall.
        if (contentWidth > 340 && fillCardHeight > 50) {
            graphics.text(this.font, Component.literal("Block surface style"), contentX + 12, fillCardY + 28, Theme.TEXT_MUTED, false);
        }

        graphics.text(this.font, Component.literal("Outline thickness"), contentX + 12, outlineCardY + 10, Theme.TEXT_PRIMARY, false);
        graphics.text(this.font, Component.literal("Colors"), contentX + 12, colorsCardY + 10, Theme.TEXT_PRIMARY, false);
        // The hint is placed 58px to the right, next to the Colors title, and only on panels at
        // least 390 tall.
        if (panelHeight >= 390) {
            graphics.text(this.font, Component.literal("Fill color is used by Color mode"), contentX + 58, colorsCardY + 10, Theme.TEXT_FAINT, false);
        }
    }

    /**
     * Does not close the game screen outright; it switches back to parent. If the screen has no
     * client reference yet, it does nothing.
     */
    @Override
    public void onClose() {
        if (minecraft != null) {
            minecraft.gui.setScreen(parent);
        }
    }

    /**
     * Packed 0xAARRGGBB colors, in the layout that lerpColor and withAlpha unpack.
     */
    private static final class Theme {
        private static final int SCREEN_DIM = 0xB80A0C11;
        private static final int PANEL_BORDER = 0xFF2A2E39;
        private static final int PANEL = 0xF714171E;
        private static final int SIDEBAR = 0xFA10131A;
        private static final int CARD = 0xFF191D25;
        private static final int SEPARATOR = 0xFF242A35;
        private static final int CATEGORY_ACTIVE = 0xFF1C222B;
        private static final int CONTROL = 0xFF10141B;
        private static final int CONTROL_HOVER = 0xFF171C24;
        private static final int CONTROL_SELECTED = 0xFF253B39;
        private static final int ACCENT = 0xFF42E6C4;
        private static final int ACCENT_HOVER = 0xFF62F0D2;
        private static final int ACCENT_DARK = 0xFF1E8170;
        private static final int TRACK = 0xFF2A303A;
        private static final int KNOB = 0xFFF2FFFC;
        private static final int TEXT_PRIMARY = 0xFFF2F4F8;
        private static final int TEXT_SECONDARY = 0xFFB8C0CC;
        private static final int TEXT_MUTED = 0xFF7F8997;
        private static final int TEXT_FAINT = 0xFF56606D;
        private static final int BLACK = 0xFF05070A;
        private static final int WHITE = 0xFFFFFFFF;
    }

    private static final class Draw {
        /**
         * Fills a cross made of two overlapping rectangles, then closes each corner band row by
         * row. Each row is inset by the radius minus the circle's horizontal extent at that row.
         * Example with radius 8: the top row has dy 7, sqrt(64 - 49) truncates to 3, so it is
         * inset 5; the row with dy 0 is inset 0.
         */
        private static void roundedRect(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int radius, int color) {
            // A zero or negative size draws nothing.
            if (width <= 0 || height <= 0) return;
            // The radius is capped at half the shorter side so that opposite corners never cross;
            // a radius of 0 falls back to a plain fill.
            radius = Math.max(0, Math.min(radius, Math.min(width, height) / 2));

            if (radius == 0) {
                graphics.fill(x, y, x + width, y + height, color);
                return;
            }

            graphics.fill(x + radius, y, x + width - radius, y + height, color);
            graphics.fill(x, y + radius, x + width, y + height - radius, color);

            int rr = radius * radius;
            for (int row = 0; row < radius; row++) {
                int dy = radius - row - 1;
                int inset = radius - (int) Math.sqrt(Math.max(0, rr - dy * dy));
                graphics.fill(x + inset, y + row, x + width - inset, y + row + 1, color);
                graphics.fill(x + inset, y + height - row - 1, x + width - inset, y + height - row, color);
            }
        }

        /**
         * Only the left corners come out rounded. The rectangle is widened by radius and its right
         * strip is refilled square, so the shape covers width + radius pixels. The sidebar
         * therefore reaches panelX + 134 when its width is 126.
         */
        private static void roundedRectLeft(GuiGraphicsExtractor graphics, int x, int y, int width, int height, int radius, int color) {
            roundedRect(graphics, x, y, width + radius, height, radius, color);
            graphics.fill(x + width, y, x + width + radius, y + height, color);
        }

        /**
         * Unpacks both colors channel by channel with unsigned shifts, interpolates each channel,
         * and truncates the result. Example: halfway between red channels 0x1E and 0x62 gives 64,
         * which is 0x40. Progress is clamped, so overshoot cannot push a channel out of range.
         */
        private static int lerpColor(int from, int to, float progress) {
            progress = Mth.clamp(progress, 0.0F, 1.0F);
            int a1 = (from >>> 24) & 0xFF;
            int r1 = (from >>> 16) & 0xFF;
            int g1 = (from >>> 8) & 0xFF;
            int b1 = from & 0xFF;
            int a2 = (to >>> 24) & 0xFF;
            int r2 = (to >>> 16) & 0xFF;
            int g2 = (to >>> 8) & 0xFF;
            int b2 = to & 0xFF;

            int a = (int) Mth.lerp(progress, a1, a2);
            int r = (int) Mth.lerp(progress, r1, r2);
            int g = (int) Mth.lerp(progress, g1, g2);
            int b = (int) Mth.lerp(progress, b1, b2);
            return (a << 24) | (r << 16) | (g << 8) | b;
        }

        /**
         * Moves 20% of the remaining distance toward 0 or 1 on each call and never quite arrives.
         * Starting from 0, ten calls give 1 - 0.8^10 ≈ 0.89. Since it runs once per render call,
         * the speed of the animation follows the frame rate.
         */
        private static float animate(float current, boolean target) {
            float wanted = target ? 1.0F : 0.0F;
            return current + (wanted - current) * 0.20F;
        }

        /**
         * Replaces the top byte and keeps only the low 24 bits of rgb, so any alpha already in rgb
         * is discarded.
         */
        private static int withAlpha(int rgb, int alpha) {
            return ((alpha & 0xFF) << 24) | (rgb & 0xFFFFFF);
        }

        /**
         * The outer square spans centre ± half inclusive, which is 2·half + 1 pixels; the inner
         * square is inset by 1. Example: size 7 gives a 7×7 outer square around a 5×5 inner one.
         */
        private static void hollowSquare(GuiGraphicsExtractor graphics, int centerX, int centerY, int size, int outerColor, int innerColor) {
            int half = size / 2;
            graphics.fill(centerX - half, centerY - half, centerX + half + 1, centerY + half + 1, outerColor);
            graphics.fill(centerX - half + 1, centerY - half + 1, centerX + half, centerY + half, innerColor);
        }
    }

    /**
     * A rounded button whose hover fade is advanced in render, and which runs its Runnable on
     * click. The Style value picks the colors and the corner radius.
     */
    private static final class ModernButton extends AbstractWidget {
        private final Style style;
        private final Runnable action;
        private float hoverProgress;

        private enum Style {
            ACCENT,
            GHOST,
            ICON
        }

        private ModernButton(int x, int y, int width, int height, Component message, Style style, Runnable action) {
            super(x, y, width, height, message);
            this.style = style;
            this.action = action;
        }

        @Override
        protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            // Hover progress advances only while the button is being drawn.
            hoverProgress = Draw.animate(hoverProgress, this.isHovered());

            int background;
            if (style == Style.ACCENT) {
                background = Draw.lerpColor(Theme.ACCENT_DARK, Theme.ACCENT_HOVER, hoverProgress);
            } else if (style == Style.ICON) {
                // Starts fully transparent and fades into the hover color.
                background = Draw.lerpColor(0x00171C24, Theme.CONTROL_HOVER, hoverProgress);
            } else {
                // GHOST buttons use the ordinary control colors.
                background = Draw.lerpColor(Theme.CONTROL, Theme.CONTROL_HOVER, hoverProgress);
            }

            // Icon buttons use radius 6; the others use 5.
            Draw.roundedRect(graphics, this.getX(), this.getY(), this.getWidth(), this.getHeight(), style == Style.ICON ? 6 : 5, background);

            // The text is centred vertically on the assumption that the font is 8px tall. Example:
            // a 20-tall button draws its text 6px down.
            int textColor = style == Style.ACCENT ? 0xFF071411 : Theme.TEXT_PRIMARY;
            graphics.centeredText(
                    Minecraft.getInstance().font,
                    this.getMessage(),
                    this.getX() + this.getWidth() / 2,
                    this.getY() + (this.getHeight() - 8) / 2,
                    textColor
            );
        }

        @Override
        public void onClick(MouseButtonEvent event, boolean doubleClick) {
            action.run();
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput builder) {
        }
    }

    /**
     * A two-segment switch: the left half selects COLOR and the right half selects NEBULA. Each
     * half keeps its own hover fade so the two can animate independently.
     */
    private static final class ModeSelector extends AbstractWidget {
        private float colorHover;
        private float nebulaHover;

        private ModeSelector(int x, int y, int width, int height) {
            super(x, y, width, height, Component.literal("Fill mode"));
        }

        @Override
        protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            int half = this.getWidth() / 2;
            // The hover test splits the widget at x + half, the same boundary onClick uses, so the
            // highlighted half is always the half a click would pick.
            boolean colorHovered = this.isMouseOver(mouseX, mouseY) && mouseX < this.getX() + half;
            boolean nebulaHovered = this.isMouseOver(mouseX, mouseY) && mouseX >= this.getX() + half;
            colorHover = Draw.animate(colorHover, colorHovered);
            nebulaHover = Draw.animate(nebulaHover, nebulaHovered);

            Draw.roundedRect(graphics, this.getX(), this.getY(), this.getWidth(), this.getHeight(), 6, Theme.CONTROL);

            // Any mode other than COLOR puts the selection pill in the right half. Example with
            // width 198 and half 99: the left pill spans x+3 to x+97 and the right pill spans x+99
            // to x+195.
            int selectedX = OverlaySettings.isColorMode() ? this.getX() + 3 : this.getX() + half;
            int selectedWidth = OverlaySettings.isColorMode() ? half - 5 : this.getWidth() - half - 3;
            Draw.roundedRect(graphics, selectedX, this.getY() + 3, selectedWidth, this.getHeight() - 6, 5, Theme.CONTROL_SELECTED);

            // The hover overlay is drawn only over the half that is not selected, so the selected
            // pill keeps its color.
            if (colorHovered && !OverlaySettings.isColorMode()) {
                Draw.roundedRect(graphics, this.getX() + 3, this.getY() + 3, half - 5, this.getHeight() - 6, 5, Draw.lerpColor(0x00171C24, Theme.CONTROL_HOVER, colorHover));
            }
            if (nebulaHovered && !OverlaySettings.isNebulaMode()) {
                Draw.roundedRect(graphics, this.getX() + half, this.getY() + 3, this.getWidth() - half - 3, this.getHeight() - 6, 5, Draw.lerpColor(0x00171C24, Theme.CONTROL_HOVER, nebulaHover));
            }

            int colorText = OverlaySettings.isColorMode() ? Theme.ACCENT : Theme.TEXT_SECONDARY;
            int nebulaText = OverlaySettings.isNebulaMode() ? Theme.ACCENT : Theme.TEXT_SECONDARY;
            graphics.centeredText(Minecraft.getInstance().font, Component.literal("Color"), this.getX() + half / 2, this.getY() + (this.getHeight() - 8) / 2, colorText);
            graphics.centeredText(Minecraft.getInstance().font, Component.literal("Nebula"), this.getX() + half + (this.getWidth() - half) / 2, this.getY() + (this.getHeight() - 8) / 2, nebulaText);
        }

        /**
         * Picks the mode from the side of the click. Clicking the half that is already active sets
         * the same mode again.
         */
        @Override
        public void onClick(MouseButtonEvent event, boolean doubleClick) {
            int half = this.getWidth() / 2;
            if (event.x() < this.getX() + half) {
                OverlaySettings.setFillMode(OverlaySettings.FillMode.COLOR);
            } else {
                OverlaySettings.setFillMode(OverlaySettings.FillMode.NEBULA);
            }
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput builder) {
        }
    }

    /**
     * A horizontal slider that maps the track position linearly onto min..max. It reads and writes
     * its value through the supplied functions, not through a field of its own.
     */
    private static final class ModernSlider extends AbstractWidget {
        private final double min;
        private final double max;
        private final DoubleSupplier getter;
        private final DoubleConsumer setter;
        private final DoubleFunction<String> formatter;
        private boolean dragging;
        private float hoverProgress;

        private ModernSlider(
                int x,
                int y,
                int width,
                int height,
                double min,
                double max,
                DoubleSupplier getter,
                DoubleConsumer setter,
                DoubleFunction<String> formatter
        ) {
            super(x, y, width, height, Component.literal("Slider"));
            this.min = min;
            this.max = max;
            this.getter = getter;
            this.setter = setter;
            this.formatter = formatter;
        }

        @Override
        protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            // The knob stays enlarged while dragging, even after the pointer leaves the widget.
            hoverProgress = Draw.animate(hoverProgress, this.isHovered() || dragging);

            // The right 42px hold the value box, with an 8px gap before it; the track takes the
            // rest. setFromMouse repeats this geometry, so both must change together.
            int valueWidth = 42;
            int trackLeft = this.getX();
            int trackRight = this.getX() + this.getWidth() - valueWidth - 8;
            int trackWidth = Math.max(1, trackRight - trackLeft);
            int trackY = this.getY() + 10;
            double normalized = normalizedValue();
            // Example: a 502-wide slider has a 452-wide track, and a value halfway between min and
            // max puts the knob at x + 226.
            int knobX = trackLeft + (int) Math.round(normalized * trackWidth);

            Draw.roundedRect(graphics, trackLeft, trackY, trackWidth, 4, 2, Theme.TRACK);
            // The accent fill is drawn only when the knob is right of the track start, which
            // avoids a zero-width rect.
            if (knobX > trackLeft) {
                Draw.roundedRect(graphics, trackLeft, trackY, knobX - trackLeft, 4, 2, Theme.ACCENT);
            }

            // The knob grows from 8 to 10px with hover and is centred on the 4px track, which is
            // why it uses trackY + 2.
            int knobSize = 8 + Math.round(hoverProgress * 2.0F);
            Draw.roundedRect(graphics, knobX - knobSize / 2, trackY + 2 - knobSize / 2, knobSize, knobSize, knobSize / 2, Theme.KNOB);

            Draw.roundedRect(graphics, this.getX() + this.getWidth() - valueWidth, this.getY() + 2, valueWidth, 18, 5, Theme.CONTROL);
            graphics.centeredText(
                    Minecraft.getInstance().font,
                    Component.literal(formatter.apply(getter.getAsDouble())),
                    this.getX() + this.getWidth() - valueWidth / 2,
                    this.getY() + 7,
                    Theme.TEXT_SECONDARY
            );
        }

        @Override
        public void onClick(MouseButtonEvent event, boolean doubleClick) {
            // A press jumps the value straight to the pointer, and starts a drag so that later
            // motion keeps updating it.
            dragging = true;
            setFromMouse(event.x());
        }

        @Override
        protected void onDrag(MouseButtonEvent event, double deltaX, double deltaY) {
            if (dragging) {
                setFromMouse(event.x());
            }
        }

        @Override
        public void onRelease(MouseButtonEvent event) {
            // Ends the drag before passing the release to the superclass.
            dragging = false;
            super.onRelease(event);
        }

        /**
         * The pointer position is clamped to the track, so dragging past either end pins the value
         * at min or max. Example: a pointer 113px into a 452-wide track gives 0.25, and the setter
         * receives min + 0.25·(max - min).
         */
        private void setFromMouse(double mouseX) {
            int valueWidth = 42;
            int trackLeft = this.getX();
            int trackRight = this.getX() + this.getWidth() - valueWidth - 8;
            double normalized = Mth.clamp((mouseX - trackLeft) / Math.max(1.0, trackRight - trackLeft), 0.0, 1.0);
            setter.accept(Mth.lerp(normalized, min, max));
        }

        /**
         * Clamped so that a stored value outside min..max shows the knob at the nearer end of the
         * track.
         */
        private double normalizedValue() {
            return Mth.clamp((getter.getAsDouble() - min) / (max - min), 0.0, 1.0);
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput builder) {
        }
    }

    /**
     * A labelled on/off switch for the overlay's enabled flag. It flips the flag on click and
     * eases its knob toward the current state on every frame.
     */
    private static final class MasterOverlayToggle extends AbstractWidget {
        private float hoverProgress;
        private float enabledProgress;

        private MasterOverlayToggle(int x, int y, int width, int height) {
            super(x, y, width, height, Component.literal("Block overlay"));
            // Starts at the current state, so the switch does not animate when the screen opens.
            this.enabledProgress = OverlaySettings.isEnabled() ? 1.0F : 0.0F;
        }

        @Override
        protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            hoverProgress = Draw.animate(hoverProgress, this.isHovered());
            // Eases inline at 0.22 per frame, slightly faster than the 0.20 rate of Draw.animate.
            enabledProgress += ((OverlaySettings.isEnabled() ? 1.0F : 0.0F) - enabledProgress) * 0.22F;

            int background = Draw.lerpColor(Theme.CONTROL, Theme.CONTROL_HOVER, hoverProgress);
            Draw.roundedRect(graphics, this.getX(), this.getY(), this.getWidth(), this.getHeight(), 5, background);

            graphics.text(
                    Minecraft.getInstance().font,
                    Component.literal("Block overlay"),
                    this.getX() + 9,
                    this.getY() + (this.getHeight() - 8) / 2,
                    OverlaySettings.isEnabled() ? Theme.TEXT_PRIMARY : Theme.TEXT_MUTED,
                    false
            );

            int switchWidth = 32;
            int switchHeight = 16;
            int switchX = this.getX() + this.getWidth() - switchWidth - 5;
            int switchY = this.getY() + (this.getHeight() - switchHeight) / 2;
            int switchBackground = Draw.lerpColor(Theme.TRACK, Theme.ACCENT_DARK, enabledProgress);
            Draw.roundedRect(graphics, switchX, switchY, switchWidth, switchHeight, switchHeight / 2, switchBackground);

            int knobSize = 12;
            // The knob can travel 32 - 12 - 4 = 16px, so it sits at switchX + 2 when off and at
            // switchX + 18 when on.
            int knobTravel = switchWidth - knobSize - 4;
            int knobX = switchX + 2 + Math.round(knobTravel * enabledProgress);
            // The knob color switches immediately, while its position and the track color fade.
            Draw.roundedRect(graphics, knobX, switchY + 2, knobSize, knobSize, knobSize / 2, OverlaySettings.isEnabled() ? Theme.KNOB : Theme.TEXT_MUTED);
        }

        @Override
        public void onClick(MouseButtonEvent event, boolean doubleClick) {
            // A click anywhere on the widget toggles the flag, not only a click on the switch.
            OverlaySettings.toggleEnabled();
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput builder) {
        }
    }

    /**
     * Edits the fill or outline color. Two chips choose the target, a hue/saturation palette and a
     * brightness strip set the color, and a hex box shows it. The color is kept here as HSV and
     * written back as RGB on every edit, so hue and saturation survive even when value reaches 0
     * and the stored color turns black.
     */
    private static final class ColorPicker extends AbstractWidget {
        private enum Target { FILL, OUTLINE }
        private enum DragArea { NONE, PALETTE, VALUE }

        /**
         * Fill is the target when the widget is created.
         */
        private Target target = Target.FILL;
        /**
         * Records which area a press started in, so a drag keeps editing that area even after the
         * pointer leaves it.
         */
        private DragArea dragArea = DragArea.NONE;

        private float hue;
        private float saturation;
        private float value;

        private ColorPicker(int x, int y, int width, int height) {
            super(x, y, width, height, Component.literal("Color picker"));
            // Loads the HSV fields from the stored color so the markers match it on the first
            // frame.
            syncFromCurrentColor();
        }

        @Override
        protected void extractWidgetRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
            // The layout is recomputed from the widget bounds on every frame and every click, so
            // rendering and hit-testing share the same rectangles.
            Layout layout = layout();

            renderTargetSelector(graphics, layout);
            renderPalette(graphics, layout);
            renderValueStrip(graphics, layout);
            renderSelectionMarkers(graphics, layout);
            renderHex(graphics, layout);
        }

        private void renderTargetSelector(GuiGraphicsExtractor graphics, Layout layout) {
            // The chips show the stored colors, not the local HSV, so the chip that is not being
            // edited still shows its own color.
            renderTargetChip(graphics, layout.fillChipX, layout.chipY, layout.chipWidth, layout.chipHeight, "Fill", OverlaySettings.fillColor, target == Target.FILL);
            renderTargetChip(graphics, layout.outlineChipX, layout.chipY, layout.chipWidth, layout.chipHeight, "Outline", OverlaySettings.outlineColor, target == Target.OUTLINE);
        }

        private void renderTargetChip(GuiGraphicsExtractor graphics, int x, int y, int width, int height, String name, int rgb, boolean selected) {
            int background = selected ? Theme.CONTROL_SELECTED : Theme.CONTROL;
            Draw.roundedRect(graphics, x, y, width, height, 5, background);

            // With chip heights between 18 and 22 the swatch is always 12px. withAlpha makes it
            // opaque because the stored colors are plain RGB.
            int swatchSize = Math.min(12, height - 6);
            Draw.roundedRect(graphics, x + 4, y + (height - swatchSize) / 2, swatchSize, swatchSize, 3, Draw.withAlpha(rgb, 0xFF));
            if (selected) {
                graphics.fill(x + 3, y + height - 2, x + width - 3, y + height - 1, Theme.ACCENT);
            }
            graphics.text(
                    Minecraft.getInstance().font,
                    Component.literal(name),
                    x + 8 + swatchSize,
                    y + (height - 8) / 2,
                    selected ? Theme.TEXT_PRIMARY : Theme.TEXT_SECONDARY,
                    false
            );
        }

        /**
         * Hue runs left to right, and saturation runs from 1 at the top to 0 at the bottom; every
         * cell uses the current value. Cells of 3 or 4px cut the number of fills, and x2/y2 clip
         * the last row and column to the palette edge.
         */
        private void renderPalette(GuiGraphicsExtractor graphics, Layout layout) {
            // Palettes under 65 tall use 4px cells; larger ones use 3px cells.
            int cell = layout.paletteHeight < 65 ? 4 : 3;

            for (int py = 0; py < layout.paletteHeight; py += cell) {
                // Dividing by height - 1 matches the mapping in setFromPalette and
                // renderSelectionMarkers.
                float saturationAtRow = 1.0F - (float) py / Math.max(1, layout.paletteHeight - 1);
                int y2 = Math.min(layout.paletteHeight, py + cell);
                for (int px = 0; px < layout.paletteWidth; px += cell) {
                    float hueAtColumn = (float) px / Math.max(1, layout.paletteWidth - 1);
                    int x2 = Math.min(layout.paletteWidth, px + cell);
                    int rgb = hsvToRgb(hueAtColumn, saturationAtRow, value);
                    graphics.fill(layout.paletteX + px, layout.paletteY + py, layout.paletteX + x2, layout.paletteY + y2, Draw.withAlpha(rgb, 0xFF));
                }
            }

            // Thin 1px border around the palette.
            graphics.fill(layout.paletteX - 1, layout.paletteY - 1, layout.paletteX + layout.paletteWidth + 1, layout.paletteY, Theme.PANEL_BORDER);
            // The four 1px strips are drawn just outside the palette, so the border never covers a
            // palette pixel.
            graphics.fill(layout.paletteX - 1, layout.paletteY + layout.paletteHeight, layout.paletteX + layout.paletteWidth + 1, layout.paletteY + layout.paletteHeight + 1, Theme.PANEL_BORDER);
            graphics.fill(layout.paletteX - 1, layout.paletteY, layout.paletteX, layout.paletteY + layout.paletteHeight, Theme.PANEL_BORDER);
            graphics.fill(layout.paletteX + layout.paletteWidth, layout.paletteY, layout.paletteX + layout.paletteWidth + 1, layout.paletteY + layout.paletteHeight, Theme.PANEL_BORDER);
        }

        /**
         * A grey ramp from white at the top to black at the bottom. It shows brightness only,
         * whatever the current hue.
         */
        private void renderValueStrip(GuiGraphicsExtractor graphics, Layout layout) {
            int step = layout.paletteHeight < 65 ? 3 : 2;
            for (int py = 0; py < layout.paletteHeight; py += step) {
                float v = 1.0F - (float) py / Math.max(1, layout.paletteHeight - 1);
                // Example: v = 0.5 gives gray 128 in all three channels.
                int gray = Math.round(v * 255.0F);
                int color = 0xFF000000 | (gray << 16) | (gray << 8) | gray;
                graphics.fill(layout.valueX, layout.paletteY + py, layout.valueX + layout.valueWidth, layout.paletteY + Math.min(layout.paletteHeight, py + step), color);
            }
            graphics.fill(layout.valueX - 1, layout.paletteY - 1, layout.valueX + layout.valueWidth + 1, layout.paletteY, Theme.PANEL_BORDER);
            graphics.fill(layout.valueX - 1, layout.paletteY + layout.paletteHeight, layout.valueX + layout.valueWidth + 1, layout.paletteY + layout.paletteHeight + 1, Theme.PANEL_BORDER);
            graphics.fill(layout.valueX - 1, layout.paletteY, layout.valueX, layout.paletteY + layout.paletteHeight, Theme.PANEL_BORDER);
            graphics.fill(layout.valueX + layout.valueWidth, layout.paletteY, layout.valueX + layout.valueWidth + 1, layout.paletteY + layout.paletteHeight, Theme.PANEL_BORDER);
        }

        private void renderSelectionMarkers(GuiGraphicsExtractor graphics, Layout layout) {
            // The inverse of setFromPalette, using the same size - 1 denominators, so the marker
            // sits on the exact pixel that was clicked.
            int markerX = layout.paletteX + Math.round(hue * (layout.paletteWidth - 1));
            int markerY = layout.paletteY + Math.round((1.0F - saturation) * (layout.paletteHeight - 1));
            Draw.hollowSquare(graphics, markerX, markerY, 7, Theme.BLACK, Theme.WHITE);

            // The value marker is a horizontal bar: a 5-tall black band with a 3-tall white band
            // inside it, reaching 2px past the strip on each side.
            int valueY = layout.paletteY + Math.round((1.0F - value) * (layout.paletteHeight - 1));
            graphics.fill(layout.valueX - 2, valueY - 2, layout.valueX + layout.valueWidth + 2, valueY + 3, Theme.BLACK);
            graphics.fill(layout.valueX - 1, valueY - 1, layout.valueX + layout.valueWidth + 1, valueY + 2, Theme.WHITE);
        }

        /**
         * The box is 66px wide at the right edge of the chip row. It shows the target's stored
         * color and the hex text from OverlaySettings, not a value computed from the local HSV.
         */
        private void renderHex(GuiGraphicsExtractor graphics, Layout layout) {
            String text = target == Target.FILL ? OverlaySettings.fillColorHex() : OverlaySettings.outlineColorHex();
            int previewRgb = target == Target.FILL ? OverlaySettings.fillColor : OverlaySettings.outlineColor;
            int boxWidth = 66;
            int x = this.getX() + this.getWidth() - boxWidth;

            Draw.roundedRect(graphics, x, layout.chipY, boxWidth, layout.chipHeight, 5, Theme.CONTROL);
            Draw.roundedRect(graphics, x + 4, layout.chipY + 4, 12, layout.chipHeight - 8, 3, Draw.withAlpha(previewRgb, 0xFF));
            graphics.text(
                    Minecraft.getInstance().font,
                    Component.literal(text),
                    x + 20,
                    layout.chipY + (layout.chipHeight - 8) / 2,
                    Theme.TEXT_SECONDARY,
                    false
            );
        }

        /**
         * Hit-tests in a fixed order: fill chip, outline chip, palette, value strip. A click
         * anywhere else, including the hex box, changes nothing, and dragArea stays as it was.
         */
        @Override
        public void onClick(MouseButtonEvent event, boolean doubleClick) {
            Layout layout = layout();
            double mouseX = event.x();
            double mouseY = event.y();

            // Selecting a chip only reloads the local HSV from that target's stored color; nothing
            // is written back.
            if (inside(mouseX, mouseY, layout.fillChipX, layout.chipY, layout.chipWidth, layout.chipHeight)) {
                target = Target.FILL;
                syncFromCurrentColor();
                return;
            }

            if (inside(mouseX, mouseY, layout.outlineChipX, layout.chipY, layout.chipWidth, layout.chipHeight)) {
                target = Target.OUTLINE;
                syncFromCurrentColor();
                return;
            }

            if (inside(mouseX, mouseY, layout.paletteX, layout.paletteY, layout.paletteWidth, layout.paletteHeight)) {
                dragArea = DragArea.PALETTE;
                setFromPalette(mouseX, mouseY, layout);
                return;
            }

            if (inside(mouseX, mouseY, layout.valueX, layout.paletteY, layout.valueWidth, layout.paletteHeight)) {
                dragArea = DragArea.VALUE;
                setFromValue(mouseY, layout);
            }
        }

        /**
         * Editing continues in the area the press began in. Because the setters clamp, dragging
         * outside pins the value at the edge of that area.
         */
        @Override
        protected void onDrag(MouseButtonEvent event, double deltaX, double deltaY) {
            Layout layout = layout();
            if (dragArea == DragArea.PALETTE) {
                setFromPalette(event.x(), event.y(), layout);
            } else if (dragArea == DragArea.VALUE) {
                setFromValue(event.y(), layout);
            }
        }

        @Override
        public void onRelease(MouseButtonEvent event) {
            // Clears the drag area, so the next drag does nothing unless a new press lands on the
            // palette or the value strip.
            dragArea = DragArea.NONE;
            super.onRelease(event);
        }

        /**
         * Hue comes from x and saturation from y, inverted so the top row means full saturation.
         * Example: with a 301-wide palette, a pointer 150px in gives hue 0.5. The color is written
         * on every call, which means on every drag event.
         */
        private void setFromPalette(double mouseX, double mouseY, Layout layout) {
            hue = (float) Mth.clamp((mouseX - layout.paletteX) / Math.max(1.0, layout.paletteWidth - 1.0), 0.0, 1.0);
            saturation = 1.0F - (float) Mth.clamp((mouseY - layout.paletteY) / Math.max(1.0, layout.paletteHeight - 1.0), 0.0, 1.0);
            applyCurrentColor();
        }

        /**
         * Only value changes; hue and saturation stay as they were.
         */
        private void setFromValue(double mouseY, Layout layout) {
            value = 1.0F - (float) Mth.clamp((mouseY - layout.paletteY) / Math.max(1.0, layout.paletteHeight - 1.0), 0.0, 1.0);
            applyCurrentColor();
        }

        /**
         * Converts the local HSV and stores it into whichever target is selected; the other color
         * is left untouched.
         */
        private void applyCurrentColor() {
            int rgb = hsvToRgb(hue, saturation, value);
            if (target == Target.FILL) {
                OverlaySettings.setFillColor(rgb);
            } else {
                OverlaySettings.setOutlineColor(rgb);
            }
        }

        /**
         * Overwrites all three HSV fields. A stored grey or black therefore loads hue 0, and black
         * also loads saturation 0.
         */
        private void syncFromCurrentColor() {
            int rgb = target == Target.FILL ? OverlaySettings.fillColor : OverlaySettings.outlineColor;
            float[] hsv = rgbToHsv(rgb);
            hue = hsv[0];
            saturation = hsv[1];
            value = hsv[2];
        }

        /**
         * Example for a 506×150 widget: chipHeight is min(22, max(18, 37)) = 22, chipWidth is 78,
         * the outline chip is at x + 84 and the palette at y + 29 with height 121. valueWidth is
         * 15 and the palette width is 506 - 15 - 7 - 74 = 410, so the strip sits at x + 417 and
         * the hex box starts at x + 440.
         */
        private Layout layout() {
            int chipHeight = Math.min(22, Math.max(18, getHeight() / 4));
            int chipWidth = Math.min(78, Math.max(58, getWidth() / 5));

            int fillChipX = getX();
            int outlineChipX = fillChipX + chipWidth + 6;
            int paletteY = getY() + chipHeight + 7;
            // The 24px minimum keeps the palette usable, but it can extend below the widget's
            // bottom when the widget is short.
            int paletteHeight = Math.max(24, getHeight() - chipHeight - 7);
            int valueWidth = Math.min(15, Math.max(10, getWidth() / 25));
            int valueGap = 7;
            int paletteWidth = Math.max(40, getWidth() - valueWidth - valueGap - 74);

            int paletteX = getX();
            int valueX = paletteX + paletteWidth + valueGap;

            return new Layout(fillChipX, outlineChipX, getY(), chipWidth, chipHeight, paletteX, paletteY, paletteWidth, paletteHeight, valueX, valueWidth);
        }

        /**
         * Bounds are half-open, matching how fill treats its right and bottom edges as exclusive.
         */
        private static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
            return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
        }

        /**
         * Sector-based HSV to RGB with hue in [0,1). Hue is wrapped with floor, so 1.0 maps to red
         * like 0; saturation and value are clamped. Example: hue 0.5 at full saturation and value
         * gives h = 3, so x = 1 and the result is 0x00FFFF. The top byte is always 0, which is why
         * callers add alpha.
         */
        private static int hsvToRgb(float hue, float saturation, float value) {
            hue = hue - (float) Math.floor(hue);
            saturation = Mth.clamp(saturation, 0.0F, 1.0F);
            value = Mth.clamp(value, 0.0F, 1.0F);

            float chroma = value * saturation;
            float h = hue * 6.0F;
            float x = chroma * (1.0F - Math.abs((h % 2.0F) - 1.0F));

            float r1;
            float g1;
            float b1;

            if (h < 1.0F) {
                r1 = chroma; g1 = x; b1 = 0.0F;
            } else if (h < 2.0F) {
                r1 = x; g1 = chroma; b1 = 0.0F;
            } else if (h < 3.0F) {
                r1 = 0.0F; g1 = chroma; b1 = x;
            } else if (h < 4.0F) {
                r1 = 0.0F; g1 = x; b1 = chroma;
            } else if (h < 5.0F) {
                r1 = x; g1 = 0.0F; b1 = chroma;
            } else {
                r1 = chroma; g1 = 0.0F; b1 = x;
            }

            // m lifts all three channels so that the largest of them equals value.
            float m = value - chroma;
            int red = Math.round((r1 + m) * 255.0F);
            int green = Math.round((g1 + m) * 255.0F);
            int blue = Math.round((b1 + m) * 255.0F);
            return ((red & 0xFF) << 16) | ((green & 0xFF) << 8) | (blue & 0xFF);
        }

        /**
         * The inverse conversion. It ignores the top byte and returns {hue, saturation, value} in
         * 0..1.
         */
        private static float[] rgbToHsv(int rgb) {
            float r = ((rgb >> 16) & 0xFF) / 255.0F;
            float g = ((rgb >> 8) & 0xFF) / 255.0F;
            float b = (rgb & 0xFF) / 255.0F;

            float max = Math.max(r, Math.max(g, b));
            float min = Math.min(r, Math.min(g, b));
            float delta = max - min;

            float hue;
            // Near-grey colors get hue 0 instead of dividing by a zero delta.
            if (delta <= 0.000001F) {
                hue = 0.0F;
            } else if (max == r) {
                // For red-dominant colors with b > g, the remainder is negative. Example: r 1, g
                // 0, b 0.502 gives -0.502, which is -0.0837 after dividing by 6 and 0.916 after
                // the wrap below.
                hue = (g - b) / delta % 6.0F;
            } else if (max == g) {
                hue = (b - r) / delta + 2.0F;
            } else {
                hue = (r - g) / delta + 4.0F;
            }
            hue /= 6.0F;
            if (hue < 0.0F) hue += 1.0F;

            // Black gets saturation 0 rather than a division by zero.
            float saturation = max <= 0.000001F ? 0.0F : delta / max;
            return new float[]{hue, saturation, max};
        }

        @Override
        protected void updateWidgetNarration(NarrationElementOutput builder) {
        }

        /**
         * The picker's sub-rectangles in screen coordinates, built by layout() and shared by
         * rendering and input handling.
         */
        private record Layout(
                int fillChipX,
                int outlineChipX,
                int chipY,
                int chipWidth,
                int chipHeight,
                int paletteX,
                int paletteY,
                int paletteWidth,
                int paletteHeight,
                int valueX,
                int valueWidth
        ) {
        }
    }
}
