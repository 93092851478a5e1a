// Stand-in for Minecraft 26.1's dialog waiting-for-response screen.
package net.minecraft.client.gui.screens.dialog;

import net.minecraft.client.gui.screens.Screen;

public class WaitingForResponseScreen extends Screen {
    public WaitingForResponseScreen() {
        super("Waiting for response...");
    }
}
