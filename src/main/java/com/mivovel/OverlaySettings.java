/*
 * Holds the overlay's settings as mutable static state: an enabled flag, an edge thickness, a fill
 * mode and two 24-bit RGB colors. Setters normalize what they are given by clamping thickness and
 * masking off alpha bits. Getters turn the stored colors into 0..1 float channels or "#RRGGBB"
 * text.
 */
package com.mivovel;

import net.minecraft.util.Mth;

/**
 * Small in-memory config for the overlay.
 */
public final class OverlaySettings {
    /**
     * setEdgeThickness keeps the thickness within MIN..MAX, and the default lies inside that
     * range.
     */
    public static final float DEFAULT_EDGE_THICKNESS = 0.01f;
    public static final float MIN_EDGE_THICKNESS = 0.006f;
    public static final float MAX_EDGE_THICKNESS = 0.04f;

    public static final int DEFAULT_FILL_COLOR = 0x00FFAB;
    public static final int DEFAULT_OUTLINE_COLOR = 0x00FFAB;

    public enum FillMode {
        COLOR("Color"),
        NEBULA("Nebula");

        private final String title;

        FillMode(String title) {
            this.title = title;
        }

        public String title() {
            return title;
        }
    }

    public static boolean enabled = true;
    public static float edgeThickness = DEFAULT_EDGE_THICKNESS;
    public static FillMode fillMode = FillMode.COLOR;
    public static int fillColor = DEFAULT_FILL_COLOR;
    public static int outlineColor = DEFAULT_OUTLINE_COLOR;

    private OverlaySettings() {
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void toggleEnabled() {
        enabled = !enabled;
    }

    /**
     * Out-of-range input is pinned to the nearest bound, so 0.1f becomes 0.04f and 0.001f becomes
     * 0.006f.
     */
    public static void setEdgeThickness(float value) {
        edgeThickness = Mth.clamp(value, MIN_EDGE_THICKNESS, MAX_EDGE_THICKNESS);
    }

    public static void resetThickness() {
        edgeThickness = DEFAULT_EDGE_THICKNESS;
    }

    /**
     * Rounds to three decimals, so the default 0.01 shows as "0.010".
     */
    public static String edgeThicknessText() {
        return String.format("%.3f", edgeThickness);
    }

    public static void setFillMode(FillMode mode) {
        fillMode = mode;
    }

    public static boolean isColorMode() {
        return fillMode == FillMode.COLOR;
    }

    public static boolean isNebulaMode() {
        return fillMode == FillMode.NEBULA;
    }

    public static void setFillColor(int rgb) {
        // Masking drops any alpha byte, so 0xFF00FFAB is stored as 0x0000FFAB.
        fillColor = rgb & 0x00FFFFFF;
    }

    public static void setOutlineColor(int rgb) {
        outlineColor = rgb & 0x00FFFFFF;
    }

    public static void resetFillColor() {
        fillColor = DEFAULT_FILL_COLOR;
    }

    public static void resetOutlineColor() {
        outlineColor = DEFAULT_OUTLINE_COLOR;
    }

    public static float fillRed() {
        return red(fillColor);
    }

    public static float fillGreen() {
        return green(fillColor);
    }

    public static float fillBlue() {
        return blue(fillColor);
    }

    public static float outlineRed() {
        return red(outlineColor);
    }

    public static float outlineGreen() {
        return green(outlineColor);
    }

    public static float outlineBlue() {
        return blue(outlineColor);
    }

    public static String fillColorHex() {
        return hex(fillColor);
    }

    public static String outlineColorHex() {
        return hex(outlineColor);
    }

    /**
     * Each channel helper shifts one 8-bit channel down and scales it to 0..1. For 0x00FFAB, red
     * is 0, green is 255/255 = 1.0 and blue is 0xAB = 171, about 0.671.
     */
    private static float red(int rgb) {
        return ((rgb >> 16) & 255) / 255.0f;
    }

    private static float green(int rgb) {
        return ((rgb >> 8) & 255) / 255.0f;
    }

    private static float blue(int rgb) {
        return (rgb & 255) / 255.0f;
    }

    /**
     * Uppercase and zero-padded to six digits, so 0x00FFAB gives "#00FFAB" and 0x0000FF gives
     * "#0000FF".
     */
    private static String hex(int rgb) {
        return String.format("#%06X", rgb & 0x00FFFFFF);
    }
}
