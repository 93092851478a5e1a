// Stand-in for Minecraft 26.1's client (not served by any registry): only what Optimum Manifold calls.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.renderer.texture.TextureManager;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public final Gui gui = new Gui();
    private final TextureManager textureManager = new TextureManager();
    /**
     * Fixed at 640 by 360 here; Minecraft's scaled size follows the window and GUI scale.
     */
    private final Window window = new Window(640, 360);

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public Window getWindow() {
        return window;
    }
}
