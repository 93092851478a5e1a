/*
 * Adds a full-screen manifold to the end of each LoadingOverlay render-state extraction, drawn on
 * top of vanilla's output. The shadowed currentProgress supplies the bar value, and reload decides
 * when the bar jumps to full. Only a missing config skips drawing.
 */
package com.belvovan.optimummanifold.mixin;

import com.belvovan.optimummanifold.config.ManifoldConfig;
import com.belvovan.optimummanifold.config.ManifoldConfigHolder;
import com.belvovan.optimummanifold.render.ManifoldRenderer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.server.packs.resources.ReloadInstance;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the manifold over Minecraft's loading overlay, on a new stratum. Progress is the
 * overlay's current progress, forced to full once the reload is done.
 */
@Mixin(LoadingOverlay.class)
public abstract class LoadingOverlayMixin {

    @Shadow private float currentProgress;

    @Shadow @Final private ReloadInstance reload;

    /**
     * At RETURN, vanilla's overlay has already been extracted, so the manifold lands over it.
     */
    @Inject(method = "extractRenderState", at = @At("RETURN"))
    private void optimummanifold$drawCustomManifold(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        ManifoldConfig cfg = ManifoldConfigHolder.get();
        if (cfg == null) return;

        float progress = currentProgress;
        // Snapping to 1.0 makes the bar and percent read full once the reload reports done,
        // whatever currentProgress holds.
        if (reload.isDone()) progress = 1.0f;

        ctx.nextStratum();
        ManifoldRenderer.renderCustomManifold(ctx, ctx.guiWidth(), ctx.guiHeight(), cfg, progress);
    }
}
