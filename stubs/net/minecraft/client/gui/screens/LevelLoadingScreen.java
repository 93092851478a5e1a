// Stand-in for Minecraft 26.1's level loading screen: eases its shown progress toward the load's.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public class LevelLoadingScreen extends Screen {
    private float smoothedProgress;

    public LevelLoadingScreen() {
        super("Loading terrain...");
    }

    public void tick(float loadProgress) {
        smoothedProgress += (loadProgress - smoothedProgress) * 0.5F;
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float partialTick) {
        super.extractRenderState(ctx, mouseX, mouseY, partialTick);
        String percent = Math.round(smoothedProgress * 100) + "%";
        ctx.text(Minecraft.getInstance().font, percent, ctx.guiWidth() / 2, ctx.guiHeight() / 2, 0xFFFFFFFF, true);
    }
}
