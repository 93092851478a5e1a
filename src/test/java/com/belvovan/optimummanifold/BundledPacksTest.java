/*
 * Checks what mod start and BundledPacks.apply do to a temporary game folder. The three bundled
 * zips are copied into resourcepacks, and the default theme is appended to options.txt after the
 * player's own packs. The config holder then reports that pack as its source. Other cases pin that
 * an enabled bundled theme, or a player's removal of the default, is left alone, and that packs
 * are recopied only when the bundle version stored in config/optimummanifold.properties differs.
 */
package com.belvovan.optimummanifold;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.belvovan.optimummanifold.config.BundledPacks;
import com.belvovan.optimummanifold.config.ManifoldConfigHolder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Options;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The bundled theme packs at mod start. */
class BundledPacksTest {
    /**
     * Pack id as options.txt stores it, with the file/ prefix; the config holder reports the bare
     * file name instead.
     */
    private static final String DEFAULT = "file/OptimumRealism-FrontierEdition.zip";

    @TempDir Path game;
    private Path options;

    @BeforeEach
    void newGame() {
        options = TestGame.at(game).resolve("options.txt");
    }

    @Test
    void modStartCopiesThePacksEnablesTheDefaultAfterThePlayersAndLoadsIt() throws IOException {
        // The player's packs come first, so the expected line shows the default appended at the
        // end, not replacing them.
        Files.writeString(options, "lang:en_us\nresourcePacks:[\"vanilla\",\"file/Mine\"]\n");
        new OptimumManifold();
        for (String pack : List.of("FrontierEdition", "CinematicDawn", "Synthwave")) {
            assertTrue(Files.exists(game.resolve("resourcepacks/OptimumRealism-" + pack + ".zip")), pack);
        }
        assertEquals(List.of("lang:en_us", "resourcePacks:[\"vanilla\",\"file/Mine\",\"" + DEFAULT + "\"]"), Files.readAllLines(options));
        assertEquals("OptimumRealism-FrontierEdition.zip", ManifoldConfigHolder.get().sourcePackName());
    }

    @Test
    void withNoPackLineTheOptionsHookEnablesVanillaThenTheDefault() {
        assertEquals(List.of("vanilla", DEFAULT), new Options(game).resourcePacks);
    }

    @Test
    void anotherBundledThemeAlreadyEnabledIsKept() throws IOException {
        String synthwave = "resourcePacks:[\"vanilla\",\"file/OptimumRealism-Synthwave.zip\"]";
        Files.writeString(options, synthwave + "\n");
        BundledPacks.apply(game);
        assertEquals(List.of(synthwave), Files.readAllLines(options));
    }

    @Test
    void aThemeThePlayerTurnedOffStaysOffOnTheNextLaunch() throws IOException {
        // The first apply enables the default; the player then removes it, and the second apply
        // must not add it back.
        BundledPacks.apply(game);
        Files.writeString(options, "resourcePacks:[\"vanilla\"]\n");
        BundledPacks.apply(game);
        assertEquals(List.of("resourcePacks:[\"vanilla\"]"), Files.readAllLines(options));
    }

    @Test
    void packsAreCopiedAgainOnlyWhenTheBundleVersionChanged() throws IOException {
        BundledPacks.apply(game);
        Path pack = game.resolve("resourcepacks/OptimumRealism-Synthwave.zip");
        Path state = game.resolve("config/optimummanifold.properties");
        Files.writeString(pack, "edited by the player");
        BundledPacks.apply(game);
        assertEquals("edited by the player", Files.readString(pack));

        // Rewriting only the bundleVersion entry makes the stored version differ, and that is what
        // triggers the recopy checked below.
        Files.writeString(state, Files.readString(state).replaceAll("bundleVersion=.*", "bundleVersion=0.6.0"));
        BundledPacks.apply(game);
        try (InputStream bundled = getClass().getResourceAsStream("/bundled/OptimumRealism-Synthwave.zip")) {
            assertArrayEquals(bundled.readAllBytes(), Files.readAllBytes(pack));
        }
    }
}
