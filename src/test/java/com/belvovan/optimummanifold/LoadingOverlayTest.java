/*
 * Draws one frame of the vanilla loading overlay and one of NeoForge's, feeding each a fixed
 * reload progress through TestGame.Reload. The vanilla overlay must open a new stratum before the
 * manifold and fill the bar to the reload's progress, or fully once the reload is done. NeoForge's
 * overlay must draw the theme title exactly once.
 */
package com.belvovan.optimummanifold;

import static com.belvovan.optimummanifold.TestGame.barFill;
import static com.belvovan.optimummanifold.TestGame.frame;
import static com.belvovan.optimummanifold.TestGame.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor.Call;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.neoforged.neoforge.client.loading.NeoForgeLoadingOverlay;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The manifold over the game's and NeoForge's loading overlays. */
class LoadingOverlayTest {
    @TempDir Path game;

    @BeforeEach
    void theme() {
        TestGame.at(game);
        TestGame.pack("Theme", "{\"title\": {\"text\": \"Themed\"}}");
        TestGame.use("file/Theme");
    }

    @Test
    void loadingOverlayDrawsTheManifoldOnANewStratumWithAFullBarOnceDone() {
        List<Call> during = frame(ctx -> new LoadingOverlay(new TestGame.Reload(0.5F, false)).extractRenderState(ctx, 0, 0, 0));
        assertEquals("stratum", during.get(2).kind()); // after the vanilla overlay's own two fills
        assertEquals(List.of("Themed"), texts(during));
        // Half of the 320-wide bar at progress 0.5; with isDone true, the same 0.5 fills all 320.
        assertEquals(160, barFill(during));

        List<Call> done = frame(ctx -> new LoadingOverlay(new TestGame.Reload(0.5F, true)).extractRenderState(ctx, 0, 0, 0));
        assertEquals(320, barFill(done));
    }

    @Test
    void neoForgeOverlayDrawsTheManifoldOnce() {
        List<Call> calls = frame(ctx -> new NeoForgeLoadingOverlay(new TestGame.Reload(1.0F, true)).extractRenderState(ctx, 0, 0, 0));
        // Counted rather than checked for presence, so a second draw of the manifold in the same
        // frame fails.
        assertEquals(1, Collections.frequency(texts(calls), "Themed"));
        assertEquals(320, barFill(calls));
    }
}
