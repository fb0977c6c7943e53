// Stand-in for the game's mouse button event: the pointer's position in GUI units.
package net.minecraft.client.input;

/**
 * Position only; the game's event also carries the button.
 */
public record MouseButtonEvent(double x, double y) {
}
