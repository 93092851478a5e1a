package com.belvovan.optimummanifold;

import net.neoforged.fml.loading.standin.MixinWeaving;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/** Weaves the mod's mixins before any test class, and so any host class, loads. */
public class WeavingSessionListener implements LauncherSessionListener {
    /**
     * Weaving must run before the first host class loads. A class loaded earlier would stay
     * unwoven.
     */
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        // Maven's own JVM opens a session too, only to list the tests it then runs in forks.
        if (System.getProperty("maven.home") == null) MixinWeaving.weave();
    }
}
