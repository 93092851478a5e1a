/*
 * Draws one frame of each screen whose background the manifold replaces. The theme's title must
 * come first, and the screen's own progress must show as a percent or not at all. Neither vanilla
 * background colour may appear, and deferred subtitle extraction must still run once per frame. A
 * plain screen, and a theme with showOnOtherScreens false, must keep the vanilla background.
 */
package com.belvovan.optimummanifold;

import static com.belvovan.optimummanifold.TestGame.barFill;
import static com.belvovan.optimummanifold.TestGame.frame;
import static com.belvovan.optimummanifold.TestGame.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.realmsclient.gui.screens.RealmsLongRunningMcoTaskScreen;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor.Call;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.GenericWaitingScreen;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.dialog.WaitingForResponseScreen;
import net.minecraft.client.gui.screens.worldselection.FileFixerProgressScreen;
import net.minecraft.util.worldupdate.UpgradeProgress;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The manifold in place of the progress and waiting screens' background. */
class ProgressScreensTest {
    /**
     * Colours vanilla draws for the screen backdrop and the file fixer's bar; finding either means
     * the manifold did not replace them.
     */
    private static final int VANILLA_BACKGROUND = 0xC0101010;
    private static final int VANILLA_FILE_FIX_BAR = 0xFF808080;

    @TempDir Path game;

    @BeforeEach
    void theme() {
        TestGame.at(game);
        TestGame.pack("Theme", "{\"title\": {\"text\": \"Themed\"}, \"progressPercent\": {}}");
        // Same title as Theme, so only showOnOtherScreens false can explain the title's absence
        // when Hidden is used.
        TestGame.pack("Hidden", "{\"title\": {\"text\": \"Themed\"}, \"showOnOtherScreens\": false}");
        TestGame.use("file/Theme");
    }

    @Test
    void eachRegisteredScreenGetsTheManifoldWithItsOwnProgress() {
        ProgressScreen saving = new ProgressScreen("Saving");
        saving.progressStagePercentage(25);
        // Insertion order keeps the screens in the listed order; a null value means no text ending
        // in % may appear.
        Map<Screen, String> percents = new LinkedHashMap<>();
        percents.put(saving, "25%");
        percents.put(new GenericWaitingScreen("Waiting", true), null);
        percents.put(new GenericWaitingScreen("Done", false), "100%");
        // 3 of 4 file fixes give 75%, while 0 of 0 shows no percent.
        percents.put(fileFixer(3, 4), "75%");
        percents.put(fileFixer(0, 0), null);
        percents.put(new ConnectScreen(), null);
        percents.put(new WaitingForResponseScreen(), null);
        percents.put(new RealmsLongRunningMcoTaskScreen("Realms"), null);

        percents.forEach((screen, percent) -> {
            int subtitles = Minecraft.getInstance().gui.deferredSubtitleExtractions();
            List<Call> calls = frame(ctx -> screen.extractRenderState(ctx, 0, 0, 0));
            String name = screen.getClass().getSimpleName();
            assertEquals("Themed", texts(calls).get(0), name);
            assertEquals(percent, texts(calls).stream().filter(t -> t.endsWith("%")).findFirst().orElse(null), name);
            assertTrue(calls.stream().noneMatch(c -> c.color() == VANILLA_BACKGROUND || c.color() == VANILLA_FILE_FIX_BAR), name);
            // Replacing the background must not skip the subtitle step: the counter rises by
            // exactly one per frame.
            assertEquals(subtitles + 1, Minecraft.getInstance().gui.deferredSubtitleExtractions(), name);
        });
        // Three quarters of the 320-wide bar is 240.
        assertEquals(240, barFill(frame(ctx -> fileFixer(3, 4).extractRenderState(ctx, 0, 0, 0))));
    }

    @Test
    void otherScreensAndThemesThatLeaveThemOutKeepTheVanillaBackground() {
        // An anonymous Screen subclass stands for any screen outside the registered set.
        Screen options = new Screen("Options") {};
        ProgressScreen saving = new ProgressScreen("Saving");
        assertVanilla(frame(ctx -> options.extractRenderState(ctx, 0, 0, 0)));
        TestGame.use("file/Hidden");
        assertVanilla(frame(ctx -> saving.extractRenderState(ctx, 0, 0, 0)));
    }

    private static void assertVanilla(List<Call> calls) {
        // The vanilla backdrop must be the first call of the frame.
        assertEquals(VANILLA_BACKGROUND, calls.get(0).color());
        assertFalse(texts(calls).contains("Themed"));
    }

    private static FileFixerProgressScreen fileFixer(int finished, int total) {
        UpgradeProgress progress = new UpgradeProgress();
        progress.setTotalFileFixStats(new UpgradeProgress.FileFixStats(finished, total));
        return new FileFixerProgressScreen(progress);
    }
}
