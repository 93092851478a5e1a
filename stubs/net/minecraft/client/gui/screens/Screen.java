// Stand-in for Minecraft 26.1's screen: draws its background, then its title.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public class Screen {
    protected final String title;

    protected Screen(String title) {
        this.title = title;
    }

    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float partialTick) {
        extractBackground(ctx, mouseX, mouseY, partialTick);
        // Unlike this stub, the game's base screen leaves drawing its title to subclasses.
        ctx.text(Minecraft.getInstance().font, title, ctx.guiWidth() / 2, 20, 0xFFFFFFFF, true);
    }

    public void extractBackground(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float partialTick) {
        ctx.fill(0, 0, ctx.guiWidth(), ctx.guiHeight(), 0xC0101010);
    }
}
