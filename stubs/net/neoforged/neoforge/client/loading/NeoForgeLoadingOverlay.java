// Stand-in for NeoForge's loading overlay: replaces its parent's draw with its own, as NeoForge's does.
package net.neoforged.neoforge.client.loading;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.server.packs.resources.ReloadInstance;

public class NeoForgeLoadingOverlay extends LoadingOverlay {
    public NeoForgeLoadingOverlay(ReloadInstance reload) {
        super(reload);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float partialTick) {
        // Only a dark fill here; NeoForge's overlay also draws its loading progress.
        ctx.fill(0, 0, ctx.guiWidth(), ctx.guiHeight(), 0xFF202020);
    }
}
