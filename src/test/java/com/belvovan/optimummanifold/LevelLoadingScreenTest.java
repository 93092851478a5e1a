/*
 * Draws one frame of the level loading screen with a theme enabled. The manifold must be drawn
 * after the screen's own text, using the screen's smoothed progress, and a theme with
 * showOnWorldLoad false must not be drawn there.
 */
package com.belvovan.optimummanifold;

import static com.belvovan.optimummanifold.TestGame.barFill;
import static com.belvovan.optimummanifold.TestGame.frame;
import static com.belvovan.optimummanifold.TestGame.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor.Call;
import net.minecraft.client.gui.screens.LevelLoadingScreen;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The manifold over the level loading screen. */
class LevelLoadingScreenTest {
    @TempDir Path game;
    private final LevelLoadingScreen screen = new LevelLoadingScreen();

    @BeforeEach
    void loading() {
        TestGame.at(game);
        screen.tick(0.8F); // the screen shows half of it so far
    }

    @Test
    void drawnOverTheScreenWithItsSmoothedProgress() {
        TestGame.pack("Theme", "{\"title\": {\"text\": \"Themed\"}}");
        TestGame.use("file/Theme");
        List<Call> calls = frame(ctx -> screen.extractRenderState(ctx, 0, 0, 0));
        // Smoothed progress is half of 0.8, so 0.4: the percent reads 40% and the 320-wide bar
        // fills 128.
        assertEquals(List.of("Loading terrain...", "40%", "Themed"), texts(calls));
        assertEquals(128, barFill(calls));
    }

    @Test
    void notDrawnWhenTheThemeLeavesWorldLoadingOut() {
        // Same title with showOnWorldLoad false, so the missing title alone tells the two cases
        // apart.
        TestGame.pack("Theme", "{\"title\": {\"text\": \"Themed\"}, \"showOnWorldLoad\": false}");
        TestGame.use("file/Theme");
        assertFalse(texts(frame(ctx -> screen.extractRenderState(ctx, 0, 0, 0))).contains("Themed"));
    }
}
