// Stand-in for Minecraft 26.1's generic waiting screen: loading dots while waiting, none once done.
package net.minecraft.client.gui.screens;

public class GenericWaitingScreen extends Screen {
    private final boolean showLoadingDots;

    public GenericWaitingScreen(String title, boolean showLoadingDots) {
        super(title);
        this.showLoadingDots = showLoadingDots;
    }
}
