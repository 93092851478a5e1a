// Stand-in for Minecraft 26.1's Realms long-running task screen.
package com.mojang.realmsclient.gui.screens;

import net.minecraft.client.gui.screens.Screen;

public class RealmsLongRunningMcoTaskScreen extends Screen {
    public RealmsLongRunningMcoTaskScreen(String title) {
        super(title);
    }
}
