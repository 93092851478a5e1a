package com.belvovan.optimummanifold.mixin;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.worldselection.FileFixerProgressScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Cancels vanilla's progress bar draw in {@code FileFixerProgressScreen}
 * ({@code extractProgressBar}) so it does not cover the manifold.
 */
@Mixin(FileFixerProgressScreen.class)
public abstract class FileFixerProgressScreenMixin {

    /**
     * Cancelling at HEAD skips the whole vanilla bar. The parameters must mirror the target
     * method's signature for the injector to match.
     */
    @Inject(method = "extractProgressBar", at = @At("HEAD"), cancellable = true)
    private void optimummanifold$suppressVanillaBars(GuiGraphicsExtractor ctx, int xCenter, int y, float progress, CallbackInfo ci) {
        // This runs with no config check, so the vanilla bar stays hidden even when the manifold
        // is not drawn.
        ci.cancel();
    }
}
