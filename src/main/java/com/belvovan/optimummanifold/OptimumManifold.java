package com.belvovan.optimummanifold;

import com.belvovan.optimummanifold.config.BundledPacks;
import com.belvovan.optimummanifold.config.ManifoldConfigHolder;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Optimum Manifold client mod entry point. Sets up the bundled theme packs
 * and loads the manifold config when the mod is constructed.
 */
@Mod(value = OptimumManifold.MOD_ID, dist = Dist.CLIENT)
public class OptimumManifold {
    public static final String MOD_ID = "optimummanifold";
    public static final Logger LOGGER = LoggerFactory.getLogger("OptimumManifold");

    public OptimumManifold() {
        LOGGER.info("Optimum Manifold loaded");
        // Pack provisioning first, so the bundled packs (with their
        // manifold configs) exist on disk before the manifold config loads.
        BundledPacks.apply(FMLPaths.GAMEDIR.get());
        // Loads eagerly at startup. Later loadIfNeeded calls and get() find the loaded flag
        // already set and do not read the packs again.
        ManifoldConfigHolder.loadIfNeeded();
    }
}
