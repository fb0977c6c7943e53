package com.mivovel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the screen as the host does, at screen coordinates. At 854 x 480 the panel is 680 x 430
 * at (87, 25): the mode selector is at (545, 94) 198 x 30, the slider track runs from x 239 to
 * 691 at y 186, Reset is at (687, 152), the colour picker at (237, 254) has its chips at x 237
 * and 321, its palette at (237, 283) 410 x 121 and its value strip at x 654, the overlay switch
 * is at (239, 421), Done at (675, 421) and × at (733, 37).
 */
class OverlaySettingsScreenTest {
    /**
     * One client is shared by all tests, and its GUI keeps the last screen and size, so each test
     * opens its own screen before pressing anything.
     */
    private final Minecraft minecraft = Minecraft.getInstance();
    /**
     * An empty anonymous subclass, since the Screen constructor is protected; Done and × are
     * checked with assertSame against this very instance.
     */
    private final Screen parent = new Screen(Component.literal("Parent")) {
    };
    private final List<String> texts = new ArrayList<>();
    /**
     * Replaced on every draw and sized to the screen at scale 1, so a pixel coordinate here equals
     * a GUI coordinate.
     */
    private BufferedImage image;

    @BeforeEach
    void setUp() {
        OverlaySettingsTest.resetSettings();
    }

    private void open(int width, int height) {
        // The size must be set before setScreen, because the GUI passes it to the screen's init,
        // which clears the widgets and builds them for that size.
        minecraft.gui.width = width;
        minecraft.gui.height = height;
        minecraft.gui.setScreen(new OverlaySettingsScreen(parent));
    }

    private void press(double x, double y) {
        minecraft.gui.screen.mouseClicked(new MouseButtonEvent(x, y), false);
    }

    private void drag(double x, double y) {
        minecraft.gui.screen.mouseDragged(new MouseButtonEvent(x, y), 0, 0);
    }

    private void release() {
        // The release point is (0, 0): only the widget that took the press hears it, wherever the
        // pointer ended, and the stub screen drops it if no widget did.
        minecraft.gui.screen.mouseReleased(new MouseButtonEvent(0, 0));
    }

    /**
     * Press then release, so the screen forgets the pressed widget before the next gesture.
     */
    private void click(double x, double y) {
        press(x, y);
        release();
    }

    /** Draws one frame, with the pointer away from every widget, and keeps the texts drawn. */
    private void draw() {
        Screen screen = minecraft.gui.screen;
        // TYPE_INT_RGB has no alpha and starts black, so translucent fills blend onto black or
        // onto what was drawn before.
        image = new BufferedImage(screen.width, screen.height, BufferedImage.TYPE_INT_RGB);
        texts.clear();
        // centeredText goes through text, so centred labels are recorded as well.
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(image, 1) {
            @Override
            public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
                texts.add(text.getString());
                super.text(font, text, x, y, color, shadow);
            }
        };
        screen.extractBackground(graphics, 0, 0, 0);
        screen.extractRenderState(graphics, 0, 0, 0);
    }

    private int pixel(int x, int y) {
        // getRGB reports an opaque alpha byte; the mask leaves 0xRRGGBB so checks read as six hex
        // digits.
        return image.getRGB(x, y) & 0xFFFFFF;
    }

    @Test
    void opensOverTheGameAndDrawsTheFullLayoutWideAndTheCompactOneNarrow() {
        open(854, 480);
        assertInstanceOf(OverlaySettingsScreen.class, minecraft.gui.screen);
        draw();
        assertTrue(texts.containsAll(List.of("DISSY", "VISUAL", "Dissy Block Overlay", "Visual settings", "Fill mode",
                "Color", "Nebula", "Outline thickness", "Reset", "0.010", "Colors", "Fill", "Outline", "#00FFAB",
                "Block overlay", "Done", "×")), texts.toString());
        // The sidebar is drawn over the panel: its colour differs from the panel's right margin.
        assertNotEquals(pixel(147, 225), pixel(762, 225));

        open(400, 300);
        draw();
        assertFalse(texts.contains("VISUAL"), texts.toString());
        assertTrue(texts.containsAll(List.of("Fill mode", "Outline thickness", "Colors", "Done")), texts.toString());
        // Panel 384 x 288 at (8, 6): the mode selector is at (190, 62) 178 wide, the slider at (34, 134) 332 wide.
        click(330, 70);
        // x 330 lies right of the selector's middle, 190 + 178 / 2 = 279, so the right half,
        // NEBULA, was chosen.
        assertEquals(OverlaySettings.FillMode.NEBULA, OverlaySettings.fillMode);
        // x 326 is near the right end of the 332-wide slider at x 34, and 0.04 is the top of the
        // range, so this point maps to or clamps at the maximum.
        click(326, 140);
        assertEquals(0.04f, OverlaySettings.edgeThickness);
    }

    @Test
    void modeSelectorHalvesChooseAndHighlightTheMode() {
        open(854, 480);
        // The wide selector runs from x 545 to 743 with its middle at 644: 700 is in the right
        // half, and 560 later is in the left.
        click(700, 100);
        assertEquals(OverlaySettings.FillMode.NEBULA, OverlaySettings.fillMode);
        draw();
        assertEquals(0x253B39, pixel(655, 109));
        assertEquals(0x10141B, pixel(565, 109));

        click(560, 100);
        assertEquals(OverlaySettings.FillMode.COLOR, OverlaySettings.fillMode);
        draw();
        assertEquals(0x253B39, pixel(565, 109));
    }

    @Test
    void sliderFollowsThePointerClampedAndShowsThreeDecimals() {
        open(854, 480);
        // The press alone sets the value: (465 − 239) / 452 = 0.5 along the track, and 0.006 + 0.5
        // × (0.04 − 0.006) = 0.023.
        press(465, 190);
        assertEquals(0.023f, OverlaySettings.edgeThickness, 1e-6f);
        // Drags still reach the slider after the pointer leaves it, since the screen routes them
        // to the pressed widget; past either end the value clamps.
        drag(2000, 190);
        assertEquals(0.04f, OverlaySettings.edgeThickness);
        drag(-50, 190);
        assertEquals(0.006f, OverlaySettings.edgeThickness);
        release();
        draw();
        assertTrue(texts.contains("0.006"), texts.toString());
    }

    @Test
    void resetPutsTheThicknessBack() {
        open(854, 480);
        // x 691 is the track's right end, the 0.04 maximum; Reset then restores the 0.01 default.
        click(691, 190);
        assertEquals(0.04f, OverlaySettings.edgeThickness);
        click(700, 160);
        assertEquals(0.01f, OverlaySettings.edgeThickness);
    }

    @Test
    void colourPickerWritesTheChosenTargetOnPressAndDrag() {
        open(854, 480);
        // Top-left of the palette: hue 0, full saturation, at the value of the stored colour.
        press(237, 283);
        assertEquals(0xFF0000, OverlaySettings.fillColor);
        // A third of the palette's 409-column span from its left edge is a third of the hue
        // circle, 120 degrees: pure green.
        drag(237 + 409 / 3.0, 283);
        assertEquals(0x00FF00, OverlaySettings.fillColor);
        release();

        // x 330 hits the second chip, at x 321, which makes the outline the target without
        // changing either colour.
        click(330, 260);
        assertEquals(0x00FF00, OverlaySettings.fillColor);
        assertEquals(0x00FFAB, OverlaySettings.outlineColor);
        // The top of the value strip keeps the outline's own hue and saturation.
        press(660, 283);
        assertEquals(0x00FFAB, OverlaySettings.outlineColor);
        // Far below the strip the drag clamps to its bottom, which gives black whatever the hue.
        drag(660, 2000);
        assertEquals(0x000000, OverlaySettings.outlineColor);
        release();
        assertEquals(0x00FF00, OverlaySettings.fillColor);

        draw();
        assertTrue(texts.contains("#000000"), texts.toString());
        // Each chip shows its target's colour: the fill chip at x 237 is green and the outline
        // chip at x 321 is black.
        assertEquals(0x00FF00, pixel(247, 265));
        assertEquals(0x000000, pixel(331, 265));
    }

    @Test
    void overlaySwitchFlipsTheSettingAndSlides() {
        open(854, 480);
        draw();
        assertEquals(0xF2FFFC, pixel(368, 433));

        click(250, 430);
        assertFalse(OverlaySettings.enabled);
        draw();
        // One frame after the click the switch has not reached its off colour yet; thirty more
        // frames let the slide finish.
        assertNotEquals(0x7F8997, pixel(352, 433));
        for (int frame = 0; frame < 30; frame++) {
            draw();
        }
        assertEquals(0x7F8997, pixel(352, 433));

        click(250, 430);
        assertTrue(OverlaySettings.enabled);

        // On a 270-tall screen the colour picker ends above the switch and leaves its clicks to it.
        open(480, 270);
        // (60, 245) hits the switch, and the fill keeps its default, so the picker took no part of
        // the press.
        click(60, 245);
        assertFalse(OverlaySettings.enabled);
        assertEquals(0x00FFAB, OverlaySettings.fillColor);
    }

    @Test
    void doneAndCloseShowTheParentAgain() {
        open(854, 480);
        // Done at (675, 421), then × at (733, 37), and on the compact layout Done at (400, 245),
        // each put the same parent back.
        click(700, 430);
        assertSame(parent, minecraft.gui.screen);

        open(854, 480);
        click(740, 45);
        assertSame(parent, minecraft.gui.screen);

        open(480, 270);
        click(400, 245);
        assertSame(parent, minecraft.gui.screen);
    }
}
