package com.belvovan.optimummanifold.mixin;

import com.belvovan.optimummanifold.config.BundledPacks;
import com.belvovan.optimummanifold.config.ManifoldConfigHolder;
import com.belvovan.optimummanifold.render.ManifoldRenderer;

import java.util.List;

import net.minecraft.client.Options;
import net.neoforged.fml.loading.FMLPaths;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs at the head of Options.load() to apply the bundled packs in the game directory and
 * load the manifold config before the options are read; after updateResourcePacks() applies the
 * player's new pack list, re-reads the config for it and drops the old theme's textures.
 */
@Mixin(Options.class)
public abstract class OptionsLoadMixin {
    @Shadow public List<String> resourcePacks;

    /**
     * Running at HEAD puts the packs and config in place before any option, including the pack
     * list, is read.
     */
    @Inject(method = "load", at = @At("HEAD"))
    private void optimummanifold$setup(CallbackInfo ci) {
        BundledPacks.apply(FMLPaths.GAMEDIR.get());
        ManifoldConfigHolder.loadIfNeeded();
    }

    @Inject(method = "updateResourcePacks", at = @At("RETURN"))
    private void optimummanifold$refresh(CallbackInfo ci) {
        // Order matters: the config is re-read for the new pack list first, then the cached images
        // are dropped.
        ManifoldConfigHolder.refresh(resourcePacks);
        // Cache keys such as "background" are not tied to a theme, so without this the previous
        // pack's images would keep being drawn.
        ManifoldRenderer.invalidateTextures();
    }
}
