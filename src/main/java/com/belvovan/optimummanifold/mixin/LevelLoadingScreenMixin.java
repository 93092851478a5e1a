package com.belvovan.optimummanifold.mixin;

import com.belvovan.optimummanifold.config.ManifoldConfig;
import com.belvovan.optimummanifold.config.ManifoldConfigHolder;
import com.belvovan.optimummanifold.render.ManifoldRenderer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.LevelLoadingScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws the manifold over the level loading screen, on a new stratum, when the config
 * enables it for world loading. Progress comes from the screen's smoothed progress.
 */
@Mixin(LevelLoadingScreen.class)
public abstract class LevelLoadingScreenMixin {

    /**
     * The shadowed field is read live each frame, and its name must match the screen's field.
     */
    @Shadow private float smoothedProgress;

    /**
     * Injecting at RETURN means vanilla has already extracted its frame, so the manifold lands on
     * top of it.
     */
    @Inject(method = "extractRenderState", at = @At("RETURN"))
    private void optimummanifold$drawCustomWorldLoad(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
        ManifoldConfig cfg = ManifoldConfigHolder.get();
        // With no config loaded, or world-load display turned off, the vanilla screen shows alone.
        if (cfg == null || !cfg.showOnWorldLoad()) return;

        // The new stratum puts the manifold above everything the vanilla screen queued this frame.
        ctx.nextStratum();
        ManifoldRenderer.renderCustomManifold(ctx, ctx.guiWidth(), ctx.guiHeight(), cfg, smoothedProgress);
    }
}
