/*
 * Draws the mod's custom loading graphic over NeoForge's loading overlay on every frame, after the
 * overlay's own render-state extraction returns. The shared config comes from the holder, and the
 * load progress is read from the overlay's private fields through the accessor interface. Screen
 * size, config and progress then go to the renderer.
 */
package com.belvovan.optimummanifold.mixin;

import com.belvovan.optimummanifold.config.ManifoldConfig;
import com.belvovan.optimummanifold.config.ManifoldConfigHolder;
import com.belvovan.optimummanifold.render.ManifoldRenderer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.neoforged.neoforge.client.loading.NeoForgeLoadingOverlay;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(NeoForgeLoadingOverlay.class)
public abstract class NeoForgeLoadingOverlayMixin {

	/**
	 * At the tail of the render method, draw our overlay on top.
	 */
	@Inject(method = "extractRenderState", at = @At("RETURN"))
	private void optimummanifold$render(GuiGraphicsExtractor ctx, int mouseX, int mouseY, float partialTick, CallbackInfo ci) {
		ManifoldConfig cfg = ManifoldConfigHolder.get();
		// Until a config has been loaded, nothing is drawn, so only the stock overlay shows.
		if (cfg == null) {
			return;
		}
		LoadingOverlayAccessor self = (LoadingOverlayAccessor) this;
		// Force 100% once the reload has finished.
		float progress = self.manifold$getReload().isDone() ? 1f : self.manifold$getCurrentProgress();

		// GUI-scaled width and height keep the renderer in the same units that ctx draws in.
		Minecraft mc = Minecraft.getInstance();
		ManifoldRenderer.renderCustomManifold(
			ctx,
			mc.getWindow().getGuiScaledWidth(),
			mc.getWindow().getGuiScaledHeight(),
			cfg,
			progress);
	}
}
