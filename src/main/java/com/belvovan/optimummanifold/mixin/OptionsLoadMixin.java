package com.belvovan.optimummanifold.mixin;

import com.belvovan.optimummanifold.config.BundledPacks;
import com.belvovan.optimummanifold.config.ManifoldConfigHolder;

import net.minecraft.client.Options;
import net.neoforged.fml.loading.FMLPaths;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Runs at the head of Options.load() to apply the bundled packs in the game directory and
 * load the manifold config before the options are read.
 */
@Mixin(Options.class)
public abstract class OptionsLoadMixin {
    @Inject(method = "load", at = @At("HEAD"))
    private void optimummanifold$setup(CallbackInfo ci) {
        BundledPacks.apply(FMLPaths.GAMEDIR.get());
        ManifoldConfigHolder.loadIfNeeded();
    }
}
