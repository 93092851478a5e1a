package com.belvovan.optimummanifold.mixin;

import com.belvovan.optimummanifold.compat.DeferredSubtitles;
import com.belvovan.optimummanifold.config.ManifoldConfig;
import com.belvovan.optimummanifold.config.ManifoldConfigHolder;
import com.belvovan.optimummanifold.render.ManifoldRenderer;
import com.belvovan.optimummanifold.screens.ScreenProgressRegistry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Paints the manifold in place of {@link Screen}'s {@code extractBackground}, but only
 * for screens that {@link ScreenProgressRegistry#query} reports progress for.
 *
 * <p>{@code null} from {@link ScreenProgressRegistry#query} means vanilla behavior runs.
 * A non-null value is the progress to draw with; the manifold is then drawn (when the
 * config enables it for other screens) and the vanilla background is cancelled.
 */
@Mixin(Screen.class)
public abstract class ScreenManifoldMixin {

    /**
     * This runs for every screen's background; the registry query decides per screen whether the
     * manifold replaces it.
     */
    @Inject(method = "extractBackground", at = @At("HEAD"), cancellable = true)
    private void optimummanifold$paintThemedBackground(GuiGraphicsExtractor ctx, int mouseX, int mouseY,
                                                       float partialTick, CallbackInfo ci) {
        // The double cast is needed because the compiler types this as the mixin class; at runtime
        // it is the target Screen.
        Float progress = ScreenProgressRegistry.query((Screen) (Object) this);
        if (progress == null) return;

        ManifoldConfig cfg = ManifoldConfigHolder.get();
        // Both early returns leave ci uncancelled, so vanilla paints its usual background.
        if (cfg == null || !cfg.showOnOtherScreens()) return;

        // There is no nextStratum here, because this stands in for the background rather than
        // drawing over the finished screen.
        ManifoldRenderer.renderCustomManifold(ctx, ctx.guiWidth(), ctx.guiHeight(), cfg, progress);

        // Hand the GUI's subtitles to DeferredSubtitles so they stay visible over the manifold.
        DeferredSubtitles.extract(Minecraft.getInstance().gui);

        // Skip the vanilla extractBackground paint.
        ci.cancel();
    }
}
