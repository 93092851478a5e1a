package com.belvovan.optimummanifold.mixin;

import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.server.packs.resources.ReloadInstance;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accesses {@link LoadingOverlay}'s private fields: the current load progress and the
 * reload instance, whose {@code isDone()} tells us when the reload has finished.
 */
@Mixin(LoadingOverlay.class)
public interface LoadingOverlayAccessor {
    /**
     * Getter names are prefixed to avoid clashes; the accessor string must match the private field
     * name in LoadingOverlay.
     */
    @Accessor("currentProgress")
    float manifold$getCurrentProgress();

    @Accessor("reload")
    ReloadInstance manifold$getReload();
}
