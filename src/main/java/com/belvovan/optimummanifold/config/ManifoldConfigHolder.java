/*
 * Caches a single ManifoldConfig that loadIfNeeded loads from the enabled packs and refresh
 * replaces; both are synchronized. get reads the volatile fields without a lock and triggers the
 * first load. A null config means no pack supplied one.
 */
package com.belvovan.optimummanifold.config;

import com.belvovan.optimummanifold.OptimumManifold;

import java.util.List;

public final class ManifoldConfigHolder {
    private static volatile ManifoldConfig config;
    private static volatile boolean loaded;

    private ManifoldConfigHolder() {}

    public static synchronized void loadIfNeeded() {
        if (loaded) return;
        // The flag is set before loading, so a null result is kept and not reloaded on later
        // calls.
        loaded = true;
        config = PackManifoldLoader.loadFromEnabledPacks();
        if (config != null) {
            OptimumManifold.LOGGER.info("Loaded manifold config from pack: {}", config.sourcePackName());
        } else {
            OptimumManifold.LOGGER.info("No pack provided a manifold config; vanilla screens will render.");
        }
    }

    public static ManifoldConfig get() {
        if (!loaded) loadIfNeeded();
        return config;
    }

    /**
     * Re-reads the config with exactly the given packs enabled.
     */
    public static synchronized void refresh(List<String> enabledPackIds) {
        // Marking the config as loaded stops a later get from replacing this result with one from
        // the currently enabled packs.
        loaded = true;
        config = PackManifoldLoader.loadFromPackIds(enabledPackIds);
        if (config != null) {
            OptimumManifold.LOGGER.info("Manifold config refreshed from pack: {}", config.sourcePackName());
        } else {
            OptimumManifold.LOGGER.info("Manifold config refreshed: no enabled pack provides one.");
        }
    }
}
