/*
 * Maps screen classes to functions that read a screen's internal state and return a progress
 * fraction from 0 to 1, or UNKNOWN when no amount can be measured. The static block fills the
 * table once when the class loads. query then walks from the screen's runtime class up through its
 * superclasses and uses the first registered provider. A null result means no class in that chain
 * is registered, which is distinct from UNKNOWN.
 */
package com.belvovan.optimummanifold.screens;

import com.belvovan.optimummanifold.mixin.FileFixerProgressScreenAccessor;
import com.belvovan.optimummanifold.mixin.GenericWaitingScreenAccessor;
import com.belvovan.optimummanifold.mixin.ProgressScreenAccessor;
import com.mojang.realmsclient.gui.screens.RealmsLongRunningMcoTaskScreen;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.GenericWaitingScreen;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.dialog.WaitingForResponseScreen;
import net.minecraft.client.gui.screens.worldselection.FileFixerProgressScreen;
import net.minecraft.util.worldupdate.UpgradeProgress;

public final class ScreenProgressRegistry {
    public static final float UNKNOWN = -1.0F;

    /**
     * Keys are exact classes, so a lookup needs the superclass walk in query. The map is written
     * only from the static block through register.
     */
    private static final Map<Class<?>, Function<Screen, Float>> PROVIDERS = new HashMap<>();

    static {
        register(ProgressScreen.class,
                screen -> percent(((ProgressScreenAccessor) screen).optimummanifold$percent()));
        // Showing loading dots means an indeterminate wait, so it reports UNKNOWN; otherwise the
        // screen is treated as complete at 1.0.
        register(GenericWaitingScreen.class,
                screen -> ((GenericWaitingScreenAccessor) screen).optimummanifold$loadingDots() ? UNKNOWN : 1.0F);
        register(FileFixerProgressScreen.class,
                screen -> fileFixFraction(((FileFixerProgressScreenAccessor) screen).optimummanifold$upgradeProgress()));
        // These screens don't expose progress, so they always report UNKNOWN.
        register(ConnectScreen.class, screen -> UNKNOWN);
        register(WaitingForResponseScreen.class, screen -> UNKNOWN);
        register(RealmsLongRunningMcoTaskScreen.class, screen -> UNKNOWN);
    }

    private ScreenProgressRegistry() {
    }

    private static void register(Class<? extends Screen> type, Function<Screen, Float> provider) {
        PROVIDERS.put(type, provider);
    }

    public static Float query(Screen screen) {
        // The nearest registered ancestor wins, so an unregistered subclass of ProgressScreen uses
        // ProgressScreen's provider. The walk stops before Screen itself.
        for (Class<?> type = screen.getClass(); type != null && type != Screen.class; type = type.getSuperclass()) {
            Function<Screen, Float> provider = PROVIDERS.get(type);
            if (provider != null) {
                return provider.apply(screen);
            }
        }
        return null;
    }

    private static float percent(int value) {
        // For example, 150 gives 1.5, clamped to 1.0, and -5 clamps to 0.0.
        return Math.clamp(value / 100.0F, 0.0F, 1.0F);
    }

    private static float fileFixFraction(UpgradeProgress upgradeProgress) {
        UpgradeProgress.FileFixStats stats = upgradeProgress.getTotalFileFixStats();
        // A total of zero operations reports UNKNOWN instead of a fraction.
        return stats.totalOperations() == 0 ? UNKNOWN : Math.clamp(stats.getProgress(), 0.0F, 1.0F);
    }
}
