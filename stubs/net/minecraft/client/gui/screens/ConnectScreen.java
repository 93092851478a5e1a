// Stand-in for Minecraft 26.1's server connect screen.
package net.minecraft.client.gui.screens;

public class ConnectScreen extends Screen {
    public ConnectScreen() {
        super("Connecting to the server...");
    }
}
