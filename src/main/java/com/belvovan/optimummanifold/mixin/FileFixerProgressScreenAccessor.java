/*
 * Mixin accessor: casting a FileFixerProgressScreen to this interface returns its upgradeProgress
 * field directly.
 */
package com.belvovan.optimummanifold.mixin;

import net.minecraft.client.gui.screens.worldselection.FileFixerProgressScreen;
import net.minecraft.util.worldupdate.UpgradeProgress;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Exposes FileFixerProgressScreen's private UpgradeProgress instance.
 */
@Mixin(FileFixerProgressScreen.class)
public interface FileFixerProgressScreenAccessor {
    /**
     * The prefixed name keeps this generated getter apart from the target's own methods.
     */
    @Accessor("upgradeProgress")
    UpgradeProgress optimummanifold$upgradeProgress();
}
