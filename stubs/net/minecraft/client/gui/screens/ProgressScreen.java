// Stand-in for Minecraft 26.1's progress screen: a title and a percentage.
package net.minecraft.client.gui.screens;

public class ProgressScreen extends Screen {
    private int progress;

    public ProgressScreen(String title) {
        super(title);
    }

    public void progressStagePercentage(int progress) {
        // Kept but never drawn in this stub, while the game's screen shows it as a percentage.
        this.progress = progress;
    }
}
