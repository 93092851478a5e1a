package com.belvovan.optimummanifold.mixin;

import net.minecraft.client.gui.screens.ProgressScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads ProgressScreen's private `progress` field as an int percentage.
 */
@Mixin(ProgressScreen.class)
public interface ProgressScreenAccessor {
    /**
     * This returns the raw int, so callers wanting a 0–1 fraction must divide by 100.
     */
    @Accessor("progress")
    int optimummanifold$percent();
}
