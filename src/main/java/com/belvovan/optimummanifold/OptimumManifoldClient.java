/*
 * Fabric client entrypoint that starts config loading when the client initializes and exposes the
 * holder's current config through a static accessor.
 */
package com.belvovan.optimummanifold;

import com.belvovan.optimummanifold.config.ManifoldConfig;
import com.belvovan.optimummanifold.config.ManifoldConfigHolder;

import net.fabricmc.api.ClientModInitializer;

/**
 * Client-side entrypoint: loads config.
 */
public class OptimumManifoldClient implements ClientModInitializer
{
    @Override
    public void onInitializeClient()
    {
        ManifoldConfigHolder.loadIfNeeded();
    }

    /**
     * Get the active config.
     */
    public static ManifoldConfig getActiveConfig()
    {
        // Nothing is cached in this class; each call asks the holder again.
        return ManifoldConfigHolder.get();
    }
}
