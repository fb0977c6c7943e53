// Stand-in for the game's start and window: loads the mod, opens its config screen as the mod list's
// config button does, and shows the current screen in a Swing window, drawn at twice its GUI size.
package net.minecraft.client;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import com.terraformersmc.modmenu.api.ModMenuApi;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.ModEntrypoints;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;

public class GameWindow extends JComponent {
    /**
     * Fixed at 2, and the frame cannot be resized, unlike the game, which picks its GUI scale from
     * the window and its options.
     */
    private static final int SCALE = 2;
    private static final int EMPTY_GAME_VIEW = 0xFF3A5F8A;

    private final Gui gui = Minecraft.getInstance().gui;
    private final BufferedImage image = new BufferedImage(gui.width * SCALE, gui.height * SCALE, BufferedImage.TYPE_INT_RGB);
    private final GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(image, SCALE);
    private double mouseX;
    private double mouseY;

    /** Arguments: the window's width and height in GUI units (default 854 480). */
    public static void main(String[] args) throws Exception {
        Gui gui = Minecraft.getInstance().gui;
        gui.width = args.length > 0 ? Integer.parseInt(args[0]) : 854;
        gui.height = args.length > 1 ? Integer.parseInt(args[1]) : 480;
        for (ModInitializer mod : ModEntrypoints.create("main", ModInitializer.class)) {
            mod.onInitialize();
        }
        for (ModMenuApi menu : ModEntrypoints.create("modmenu", ModMenuApi.class)) {
            // The parent is null here, where the mod list passes itself; each entrypoint's screen
            // replaces the one before.
            gui.setScreen(menu.getModConfigScreenFactory().create(null));
        }
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("Minecraft (stand-in)");
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            GameWindow window = new GameWindow();
            frame.add(window);
            frame.pack();
            frame.setResizable(false);
            frame.setVisible(true);
            // Repaints every 50 ms with partialTick 0, whereas the game redraws every frame with
            // the tick fraction.
            new Timer(50, event -> window.repaint()).start();
        });
    }

    private GameWindow() {
        setPreferredSize(new Dimension(image.getWidth(), image.getHeight()));
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                track(e);
                // Only left presses reach the screen, unlike the game, which passes every button.
                if (gui.screen != null && SwingUtilities.isLeftMouseButton(e)) {
                    gui.screen.mouseClicked(new MouseButtonEvent(mouseX, mouseY), e.getClickCount() > 1);
                }
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                double lastX = mouseX;
                double lastY = mouseY;
                track(e);
                if (gui.screen != null && SwingUtilities.isLeftMouseButton(e)) {
                    gui.screen.mouseDragged(new MouseButtonEvent(mouseX, mouseY), mouseX - lastX, mouseY - lastY);
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                track(e);
                if (gui.screen != null && SwingUtilities.isLeftMouseButton(e)) {
                    gui.screen.mouseReleased(new MouseButtonEvent(mouseX, mouseY));
                }
            }

            @Override
            public void mouseMoved(MouseEvent e) {
                track(e);
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
    }

    private void track(MouseEvent e) {
        mouseX = e.getX() / (double) SCALE;
        mouseY = e.getY() / (double) SCALE;
    }

    /** One frame: the empty game view, which covers the last frame, then the current screen. */
    @Override
    protected void paintComponent(Graphics g) {
        graphics.fill(0, 0, gui.width, gui.height, EMPTY_GAME_VIEW);
        Screen screen = gui.screen;
        if (screen != null) {
            screen.extractBackground(graphics, (int) mouseX, (int) mouseY, 0);
            screen.extractRenderState(graphics, (int) mouseX, (int) mouseY, 0);
        }
        g.drawImage(image, 0, 0, null);
    }
}
