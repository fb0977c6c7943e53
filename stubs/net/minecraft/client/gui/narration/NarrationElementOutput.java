// Stand-in for the game's narration output: a type only, since the stand-in game narrates nothing.
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
