// Stand-in for Minecraft 26.1's resource-reload overlay: a red screen with a vanilla progress bar.
package net.minecraft.client.gui.screens;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.server.packs.resources.ReloadInstance;

public class LoadingOverlay {
    private final ReloadInstance reload;
    private float currentProgress;

    public LoadingOverlay(ReloadInstance reload) {
        this.reload = reload;
    }

    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float partialTick) {
        // Jumps to the reload's progress; the game's overlay eases toward it each frame.
        currentProgress = reload.getActualProgress();
        int barX = ctx.guiWidth() / 4;
        int barY = ctx.guiHeight() * 3 / 4;
        ctx.fill(0, 0, ctx.guiWidth(), ctx.guiHeight(), 0xFFEF323D);
        ctx.fill(barX, barY, barX + Math.round(ctx.guiWidth() / 2 * currentProgress), barY + 10, 0xFFFFFFFF);
    }
}
