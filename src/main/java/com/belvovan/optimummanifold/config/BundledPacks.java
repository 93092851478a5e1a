/*
 * Reads a state properties file under config, then copies each bundled zip from the jar's
 * /bundled/ folder into resourcepacks when it is missing or when the recorded bundle version
 * differs from the current one. On the first run without the defaultApplied flag, it edits
 * options.txt to enable the default theme. It writes the state back only after every step
 * succeeds. Any exception is logged and swallowed, so a partial run leaves the old state and is
 * retried on the next launch.
 */
package com.belvovan.optimummanifold.config;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provisions the bundled theme packs on a client install: copies them into
 * the game's resource packs folder, and enables the default theme only once,
 * as recorded in the state file.
 */
public final class BundledPacks {
    private static final Logger LOGGER = LoggerFactory.getLogger("OptimumManifold");

    /**
     * Each name is used both as the jar resource name and as the file name in resourcepacks.
     */
    private static final String[] PACKS = {
            "OptimumRealism-FrontierEdition.zip",
            "OptimumRealism-CinematicDawn.zip",
            "OptimumRealism-Synthwave.zip"
    };

    /** The theme enabled on first launch. */
    private static final String DEFAULT_PACK = "file/OptimumRealism-FrontierEdition.zip";
    /**
     * Changing this value makes the next launch overwrite all listed packs, because refresh
     * compares it with the stored bundleVersion.
     */
    private static final String BUNDLE_VERSION = "0.7.0";

    private BundledPacks() {}

    public static void apply(Path gameDir) {
        try {
            Path stateFile = gameDir.resolve("config").resolve("optimummanifold.properties");
            Properties state = new Properties();
            if (Files.exists(stateFile)) {
                try (InputStream in = Files.newInputStream(stateFile)) {
                    state.load(in);
                }
            }
            Path packsDir = gameDir.resolve("resourcepacks");
            Files.createDirectories(packsDir);
            // Refresh missing OR outdated copies across mod upgrades, so
            // changes to a bundled pack actually reach existing installs.
            boolean refresh = !BUNDLE_VERSION.equals(state.getProperty("bundleVersion"));
            for (String name : PACKS) {
                Path target = packsDir.resolve(name);
                // A copy is skipped only when the version matches and the file exists; for
                // example, a stored version of 0.6.0 overwrites all three packs.
                if (!refresh && Files.exists(target)) continue;
                try (InputStream in = BundledPacks.class.getResourceAsStream("/bundled/" + name)) {
                    // The target stays absent when the resource is missing, so the next launch
                    // tries this pack again.
                    if (in == null) {
                        LOGGER.warn("Bundled pack missing from jar: {}", name);
                        continue;
                    }
                    Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
            // The flag is set even when enableDefault returns early because a theme is already
            // enabled, so a user's removal of the theme is not undone later.
            if (!"true".equals(state.getProperty("defaultApplied"))) {
                enableDefault(gameDir.resolve("options.txt"));
                state.setProperty("defaultApplied", "true");
            }
            state.setProperty("bundleVersion", BUNDLE_VERSION);
            Files.createDirectories(stateFile.getParent());
            try (OutputStream out = Files.newOutputStream(stateFile)) {
                state.store(out, "Optimum Manifold state");
            }
        } catch (Exception e) {
            LOGGER.warn("Could not set up bundled theme packs", e);
        }
    }

    /** Appends the default theme pack to resourcePacks if no Optimum Realism
     *  pack is enabled yet. */
    private static void enableDefault(Path optionsFile) throws Exception {
        // The lines are wrapped in an ArrayList so the set and add calls below work on a mutable
        // list.
        List<String> lines = Files.exists(optionsFile)
                ? new ArrayList<>(Files.readAllLines(optionsFile, StandardCharsets.UTF_8))
                : new ArrayList<>();
        int idx = -1;
        for (int i = 0; i < lines.size(); i++) {
            // Only the first resourcePacks line is considered.
            if (lines.get(i).startsWith("resourcePacks:")) { idx = i; break; }
        }
        JsonArray packs = new JsonArray();
        if (idx >= 0) {
            // If the value after the prefix is not a JSON array, packs stays empty, and the line
            // is rewritten with only the default pack.
            JsonElement parsed = JsonParser.parseString(lines.get(idx).substring("resourcePacks:".length()).trim());
            if (parsed.isJsonArray()) packs = parsed.getAsJsonArray();
        } else {
            packs.add("vanilla"); // no resourcePacks line yet: keep vanilla underneath
        }
        for (JsonElement el : packs) {
            // Any enabled Optimum Realism theme, not just the default, leaves options.txt
            // untouched.
            if (el.isJsonPrimitive() && el.getAsString().startsWith("file/OptimumRealism-")) return;
        }
        packs.add(DEFAULT_PACK);
        // The compact JSON form gives, for example,
        // resourcePacks:["vanilla","file/OptimumRealism-FrontierEdition.zip"].
        String line = "resourcePacks:" + packs;
        if (idx >= 0) lines.set(idx, line);
        else lines.add(line);
        Files.write(optionsFile, (String.join("\n", lines) + "\n").getBytes(StandardCharsets.UTF_8));
    }
}
