package com.belvovan.optimummanifold.compat;

import com.belvovan.optimummanifold.OptimumManifold;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.client.gui.Gui;

/**
 * Calls {@code extractDeferredSubtitles} reflectively, either on the object
 * held in the public {@code Gui#hud} field or, when that field is absent, on
 * {@code Gui} itself. The lookup is resolved once on first use; if no such
 * method exists, or a call fails, extraction is skipped instead of crashing
 * the client.
 */
public final class DeferredSubtitles {
    /**
     * Set before the lookup runs, so a failed lookup is never retried. method then stays null and
     * extract returns early.
     */
    private static boolean resolved;
    private static Field hudField;
    private static Method method;

    private DeferredSubtitles() {}

    public static void extract(Gui gui) {
        if (gui == null) return;
        if (!resolved) resolve(gui);
        if (method == null) return;
        try {
            // When the hud field exists, the method is invoked on the object this gui holds in
            // that field, not on the gui itself.
            method.invoke(hudField != null ? hudField.get(gui) : gui);
        } catch (ReflectiveOperationException e) {
            OptimumManifold.LOGGER.warn("Could not extract deferred subtitles: {}", e.toString());
            // After the first failed call, every later extract returns early. resolved stays true,
            // so the lookup is not repeated.
            method = null;
        }
    }

    private static synchronized void resolve(Gui gui) {
        // Rechecked under the lock, because extract reads resolved without synchronization.
        if (resolved) return;
        resolved = true;
        try {
            try {
                // The method lives on the type of the public hud field.
                Field hud = Gui.class.getField("hud");
                Method m = hud.getType().getMethod("extractDeferredSubtitles");
                hudField = hud;
                method = m;
            } catch (NoSuchFieldException noHud) {
                // No hud field: extractDeferredSubtitles lives on Gui itself.
                method = Gui.class.getMethod("extractDeferredSubtitles");
            }
        } catch (ReflectiveOperationException e) {
            OptimumManifold.LOGGER.warn("Deferred-subtitle extraction unavailable on this version: {}", e.toString());
        }
    }
}
