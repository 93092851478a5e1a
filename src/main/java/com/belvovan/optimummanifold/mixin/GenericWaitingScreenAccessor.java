/*
 * Mixin accessor: casting a GenericWaitingScreen to this interface reads its showLoadingDots flag.
 */
package com.belvovan.optimummanifold.mixin;

import net.minecraft.client.gui.screens.GenericWaitingScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes GenericWaitingScreen's private showLoadingDots flag.
 */
@Mixin(GenericWaitingScreen.class)
public interface GenericWaitingScreenAccessor {
    /**
     * The prefixed name avoids clashing with the screen's own methods.
     */
    @Accessor("showLoadingDots")
    boolean optimummanifold$loadingDots();
}
