/*
 * Checks the static settings helpers on their own: thickness clamping, reset and three-decimal
 * text; colour setters that drop the top byte, six-digit hex text and channel fractions; the mode
 * checks, including a null mode; and the enabled switch. resetSettings is shared with the screen
 * test, since static values would otherwise carry over between tests.
 */
package com.mivovel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class OverlaySettingsTest {
    @BeforeEach
    void setUp() {
        resetSettings();
    }

    /** The settings are static, so every test starts from the defaults. */
    static void resetSettings() {
        // Every static setting must be reset here, or a value one test sets leaks into the next in
        // both test classes.
        OverlaySettings.enabled = true;
        OverlaySettings.edgeThickness = OverlaySettings.DEFAULT_EDGE_THICKNESS;
        OverlaySettings.fillMode = OverlaySettings.FillMode.COLOR;
        OverlaySettings.fillColor = OverlaySettings.DEFAULT_FILL_COLOR;
        OverlaySettings.outlineColor = OverlaySettings.DEFAULT_OUTLINE_COLOR;
    }

    @Test
    void thicknessIsClampedResetAndPrintedWithThreeDecimals() {
        // 0.1 is above the 0.04 maximum and 0.001 below the 0.006 minimum, so both clamp, while
        // 0.02 is kept.
        OverlaySettings.setEdgeThickness(0.1f);
        assertEquals(0.04f, OverlaySettings.edgeThickness);
        OverlaySettings.setEdgeThickness(0.001f);
        assertEquals(0.006f, OverlaySettings.edgeThickness);
        // The text always has three decimals, so the 0.01 default prints as 0.010.
        assertEquals("0.006", OverlaySettings.edgeThicknessText());
        OverlaySettings.setEdgeThickness(0.02f);
        assertEquals(0.02f, OverlaySettings.edgeThickness);
        OverlaySettings.resetThickness();
        assertEquals("0.010", OverlaySettings.edgeThicknessText());
    }

    @Test
    void coloursAreMaskedAndReadAsHexTextAndChannels() {
        // The top byte 0xFF is dropped; each channel is its byte over 255, so 0xAB, which is 171,
        // gives 171 / 255.
        OverlaySettings.setFillColor(0xFF00FFAB);
        assertEquals(0x00FFAB, OverlaySettings.fillColor);
        assertEquals("#00FFAB", OverlaySettings.fillColorHex());
        assertEquals(0.0f, OverlaySettings.fillRed());
        assertEquals(1.0f, OverlaySettings.fillGreen());
        assertEquals(171 / 255.0f, OverlaySettings.fillBlue());

        // The top byte 0x80 is dropped, and 0x0A and 0x0B give 10 / 255 and 11 / 255.
        OverlaySettings.setOutlineColor(0x80000A0B);
        assertEquals(0x000A0B, OverlaySettings.outlineColor);
        assertEquals("#000A0B", OverlaySettings.outlineColorHex());
        assertEquals(0.0f, OverlaySettings.outlineRed());
        assertEquals(10 / 255.0f, OverlaySettings.outlineGreen());
        assertEquals(11 / 255.0f, OverlaySettings.outlineBlue());

        // A field written directly skips the setter's mask; the text still has six digits.
        OverlaySettings.fillColor = 0xFF123456;
        assertEquals("#123456", OverlaySettings.fillColorHex());

        OverlaySettings.resetFillColor();
        OverlaySettings.resetOutlineColor();
        assertEquals(OverlaySettings.DEFAULT_FILL_COLOR, OverlaySettings.fillColor);
        assertEquals(OverlaySettings.DEFAULT_OUTLINE_COLOR, OverlaySettings.outlineColor);
    }

    @Test
    void modeChecksAndEnabledSwitch() {
        OverlaySettings.setFillMode(OverlaySettings.FillMode.NEBULA);
        assertTrue(OverlaySettings.isNebulaMode());
        assertFalse(OverlaySettings.isColorMode());
        // A null mode matches neither check, so neither method treats it as a default.
        OverlaySettings.setFillMode(null);
        assertFalse(OverlaySettings.isNebulaMode());
        assertFalse(OverlaySettings.isColorMode());

        OverlaySettings.setEnabled(false);
        assertFalse(OverlaySettings.isEnabled());
        OverlaySettings.toggleEnabled();
        assertTrue(OverlaySettings.isEnabled());
    }
}
