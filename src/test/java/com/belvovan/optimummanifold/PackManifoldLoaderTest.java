/*
 * Builds folder and zip packs under a temporary game folder and reads them through
 * PackManifoldLoader. It reads either the packs enabled in options.txt or an explicit list of pack
 * ids. The tests pin which pack wins, which file names are looked up and in what order, and that
 * missing or out-of-pack assets are dropped while the rest still loads. They also pin how
 * background animation metadata and percent digit sets are validated.
 */
package com.belvovan.optimummanifold;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.belvovan.optimummanifold.config.ManifoldConfig;
import com.belvovan.optimummanifold.config.PackManifoldLoader;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The manifold config read from the enabled packs. */
class PackManifoldLoaderTest {
    @TempDir Path game;

    @BeforeEach
    void newGame() {
        TestGame.at(game);
    }

    @Test
    void theLastEnabledPackWithAManifoldWinsAndAZipPackLoadsWhole() throws IOException {
        TestGame.pack("Early", "{\"title\": {\"text\": \"Early\"}}");
        TestGame.pack("Theme", """
                {"background": {"color": "#112233", "image": "bg.png"},
                 "title": {"text": "Zipped", "color": "#80FF0000", "scale": 1.5, "shadow": true},
                 "subtitle": {"image": "sub.png", "y": 100},
                 "statusMessages": [{"text": "Half", "from": 0.0, "to": 0.5, "y": 300}],
                 "progressBar": {"frames": ["bar.png"], "frameTimeMs": 40, "x": 10, "y": 20, "width": 30, "height": 4},
                 "tips": {"entries": [{"text": "Tip"}], "intervalMs": 2000, "shuffle": false},
                 "progressPercent": {"scale": 2, "shadow": false},
                 "showOnWorldLoad": false, "showOnOtherScreens": false}""");
        // Assets go into the folder before it is zipped, so the zip carries them and the loader
        // must read images from inside the archive.
        for (String png : List.of("bg.png", "sub.png", "bar.png")) TestGame.write("Theme", png, TestGame.png(4, 4));
        zip("Theme");
        // A pack with only pack.mcmeta is listed after Theme.zip, and file/Gone has no folder at
        // all; both must be skipped rather than winning or failing.
        TestGame.write("NoManifold", "/pack.mcmeta", "{}".getBytes());
        Files.writeString(game.resolve("options.txt"),
                "resourcePacks:[\"vanilla\",\"file/Early\",\"file/Theme.zip\",\"file/NoManifold\",\"file/Gone\"]\n");

        ManifoldConfig cfg = PackManifoldLoader.loadFromEnabledPacks();
        assertEquals("Theme.zip", cfg.sourcePackName());
        // A six-digit colour gets full alpha, so #112233 becomes 0xFF112233, while the eight-digit
        // #80FF0000 keeps its 0x80 alpha.
        assertEquals(0xFF112233, cfg.backgroundColorArgb());
        assertNotNull(cfg.backgroundImagePng());
        // The title has no image, so that slot is null; the -1 entries are numeric fields the JSON
        // left unset, beside a default of 80.
        assertEquals(new ManifoldConfig.TextElement("Zipped", null, -1, 80, -1, -1, 0x80FF0000, 1.5F, true), cfg.title());
        assertEquals(100, cfg.subtitle().y());
        assertNotNull(cfg.subtitle().imagePng());
        assertEquals(List.of("Half@0.0-0.5,y300"), cfg.statusMessages().stream()
                .map(s -> s.text() + "@" + s.progressStart() + "-" + s.progressEnd() + ",y" + s.y()).toList());
        assertEquals(List.of(1, 40, 10, 20, 30, 4), List.of(cfg.progressBarFrames().size(), cfg.progressBarFrameTimeMs(),
                cfg.progressBarX(), cfg.progressBarY(), cfg.progressBarWidth(), cfg.progressBarHeight()));
        assertEquals(List.of("Tip"), cfg.tips().entries().stream().map(ManifoldConfig.TipEntry::text).toList());
        assertEquals(List.of(2000, false), List.of(cfg.tips().intervalMs(), cfg.tips().shuffle()));
        assertEquals(List.of(2.0F, false), List.of(cfg.percentCounter().scale(), cfg.percentCounter().shadow()));
        assertFalse(cfg.showOnWorldLoad() || cfg.showOnOtherScreens());
    }

    @Test
    void manifoldJsonComesBeforeSplashJsonBeforeANamespaceSplashInFolderAndZip() throws IOException {
        TestGame.write("P", "/assets/zz/splash/splash.json", "{\"title\": {\"text\": \"namespace\"}}".getBytes());
        Path legacy = TestGame.write("P", "splash.json", "{\"title\": {\"text\": \"legacy\"}}".getBytes());
        Path canonical = TestGame.write("P", "manifold.json", "{\"title\": {\"text\": \"canonical\"}}".getBytes());
        // Each pass rezips the folder, overwriting the old zip, then deletes the file that just
        // won: manifold.json, then splash.json, leaving the namespaced splash.json last. The third
        // deletion finds the file already gone.
        for (String expected : List.of("canonical", "legacy", "namespace")) {
            zip("P");
            assertEquals(List.of(expected, expected), titles("file/P", "file/P.zip"));
            Files.deleteIfExists(expected.equals("canonical") ? canonical : legacy);
        }
    }

    @Test
    void anAssetOutsideThePackOrMissingIsLeftOutAndTheRestLoads() {
        TestGame.pack("P", """
                {"title": {"text": "T", "image": "../../../../outside.png"},
                 "subtitle": {"text": "S", "image": "missing.png"},
                 "background": {"image": "missing.png"}}""");
        // The title path climbs four levels from assets/minecraft/optimumrealism out of P, and
        // this write puts a real PNG there at resourcepacks/outside.png. The image must therefore
        // be refused for lying outside the pack, not for being absent.
        TestGame.write("P", "/../outside.png", TestGame.png(4, 4));
        ManifoldConfig cfg = PackManifoldLoader.loadFromPackIds(List.of("file/P"));
        assertEquals(List.of("T", "S"), List.of(cfg.title().text(), cfg.subtitle().text()));
        assertNull(cfg.title().imagePng());
        assertNull(cfg.subtitle().imagePng());
        assertNull(cfg.backgroundImagePng());
        // With no colour given, the background defaults to opaque black.
        assertEquals(0xFF000000, cfg.backgroundColorArgb());
    }

    @Test
    void theBackgroundStripAnimatesOnlyWithValidFrames() {
        TestGame.pack("P", "{\"background\": {\"image\": \"strip.png\"}}");
        TestGame.write("P", "strip.png", TestGame.png(16, 48));
        // A 16 by 48 strip with frame height 16 gives three frames. Frametime counts 50 ms ticks,
        // so 2 gives 100 ms, and the frame with time 5 gets 250 ms.
        assertEquals(new ManifoldConfig.BackgroundAnimation(3, List.of(0, 2, 1), List.of(100, 250, 100)),
                animation("{\"height\": 16, \"frametime\": 2, \"frames\": [0, {\"index\": 2, \"time\": 5}, 1]}"));
        // With empty animation data, frame height follows the 16-pixel width, frames play in order
        // and each lasts one 50 ms tick.
        assertEquals(new ManifoldConfig.BackgroundAnimation(3, List.of(0, 1, 2), List.of(50, 50, 50)), animation("{}"));
        // Index 3 is past the three frames, and 48 is not a multiple of 20, so both leave the
        // background without animation.
        assertNull(animation("{\"frames\": [3]}"));
        assertNull(animation("{\"height\": 20}"));
    }

    @Test
    void percentDigitsLoadOnlyAsAFullSet() {
        List<String> digits = new ArrayList<>();
        for (int d = 0; d < 10; d++) {
            digits.add("\"" + d + ".png\"");
            TestGame.write("P", d + ".png", TestGame.png(5, 7));
        }
        assertEquals(10, digitCount(digits));
        // Nine digits, or one unreadable file, give no digit images at all rather than a partial
        // set.
        assertEquals(0, digitCount(digits.subList(0, 9)));
        digits.set(3, "\"missing.png\"");
        assertEquals(0, digitCount(digits));
    }

    private int digitCount(List<String> digits) {
        TestGame.pack("P", "{\"progressPercent\": {\"digits\": " + digits + "}}");
        return PackManifoldLoader.loadFromPackIds(List.of("file/P")).percentCounter().digitPngs().size();
    }

    private ManifoldConfig.BackgroundAnimation animation(String json) {
        // Rewrites strip.png.mcmeta beside the image on each call, so one pack serves every case.
        TestGame.write("P", "strip.png.mcmeta", ("{\"animation\": " + json + "}").getBytes());
        return PackManifoldLoader.loadFromPackIds(List.of("file/P")).backgroundAnimation();
    }

    private static List<String> titles(String... packIds) {
        return Stream.of(packIds).map(id -> PackManifoldLoader.loadFromPackIds(List.of(id)).title().text()).toList();
    }

    /** Packs the folder pack {@code name} into {@code name.zip} beside it. */
    private void zip(String name) throws IOException {
        Path folder = game.resolve("resourcepacks").resolve(name);
        try (OutputStream out = Files.newOutputStream(folder.resolveSibling(name + ".zip"));
             ZipOutputStream zip = new ZipOutputStream(out);
             Stream<Path> files = Files.walk(folder)) {
            for (Path file : files.filter(Files::isRegularFile).toList()) {
                zip.putNextEntry(new ZipEntry(folder.relativize(file).toString().replace('\\', '/')));
                zip.write(Files.readAllBytes(file));
            }
        }
    }
}
