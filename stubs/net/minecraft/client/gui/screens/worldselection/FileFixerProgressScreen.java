// Stand-in for Minecraft 26.1's file fixer progress screen: draws the fix progress as a vanilla bar.
package net.minecraft.client.gui.screens.worldselection;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.util.worldupdate.UpgradeProgress;

public class FileFixerProgressScreen extends Screen {
    private final UpgradeProgress upgradeProgress;

    public FileFixerProgressScreen(UpgradeProgress upgradeProgress) {
        super("Upgrading world");
        this.upgradeProgress = upgradeProgress;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(ctx, mouseX, mouseY, partialTick);
        extractProgressBar(ctx, ctx.guiWidth() / 2, ctx.guiHeight() / 2, upgradeProgress.getTotalFileFixStats().getProgress());
    }

    private void extractProgressBar(GuiGraphicsExtractor ctx, int xCenter, int y, float progress) {
        ctx.fill(xCenter - 100, y, xCenter + 100, y + 10, 0xFF808080);
        ctx.fill(xCenter - 100, y, xCenter - 100 + Math.round(200 * progress), y + 10, 0xFF80FF80);
    }
}
