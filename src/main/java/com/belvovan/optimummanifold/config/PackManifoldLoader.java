/*
 * Finds a display config in the resource packs enabled on disk, parses its JSON and loads every
 * image it references, returning a ManifoldConfig or null. The enabled pack IDs come from the
 * resourcePacks line of options.txt. They are tried from highest priority down, and the first pack
 * that yields a config wins. Each pack is handled either as a folder or as a ZIP. Both locate the
 * JSON the same way, canonical names first and then legacy names. Both then hand
 * parseAndLoadAssets an AssetReader that resolves paths relative to the JSON's directory inside
 * that pack. Read or parse failures are logged and turn into null, so the scan moves on instead of
 * throwing.
 */
package com.belvovan.optimummanifold.config;

import com.belvovan.optimummanifold.OptimumManifold;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.neoforged.fml.loading.FMLPaths;

/**
 * Scans enabled resource packs for optimum manifold assets on disk.
 *
 * <p>Checked in order:
 * <ol>
 *   <li>{@code assets/minecraft/optimumrealism/manifold.json} — canonical location</li>
 *   <li>{@code assets/minecraft/optimumrealism/splash.json} — legacy</li>
 *   <li>Any {@code assets/<namespace>/splash/splash.json} — legacy, first match</li>
 * </ol>
 *
 * <p>Both directory-based and ZIP resource packs are supported.
 */
public final class PackManifoldLoader {

    /**
     * Relative and slash-separated: resolved against the pack root for folders, and used verbatim
     * as a ZIP entry-name prefix.
     */
    private static final String CANONICAL_DIR      = "assets/minecraft/optimumrealism";
    private static final String MANIFOLD_JSON      = "manifold.json";
    private static final String LEGACY_JSON        = "splash.json";
    /**
     * Matched with endsWith against ZIP entry names; the folder scan builds the same path from
     * each namespace directory instead.
     */
    private static final String LEGACY_JSON_PATH_SUFFIX = "/splash/splash.json";

    /**
     * Matched with startsWith, so the line must begin exactly with this key, with no leading
     * whitespace.
     */
    private static final String OPTIONS_KEY = "resourcePacks:";

    private PackManifoldLoader() {}

    /**
     * Reads the currently enabled resource packs from {@code options.txt} and returns
     * the first pack manifold found among them.
     *
     * @return the parsed config, or {@code null} if no pack has manifold assets
     */
    public static ManifoldConfig loadFromEnabledPacks() {
        // readEnabledPackIds handles its own errors and returns an empty list, which
        // loadFromPackIds turns into null, so this catch covers path lookup and anything else
        // unexpected.
        try {
            Path optionsFile = FMLPaths.GAMEDIR.get().resolve("options.txt");
            if (!Files.exists(optionsFile)) return null;
            return loadFromPackIds(readEnabledPackIds(optionsFile));
        } catch (Exception e) {
            OptimumManifold.LOGGER.warn("Failed to scan resource packs for manifold config", e);
            return null;
        }
    }

    /**
     * Searches an explicit list of pack IDs for a manifold config.
     *
     * <p>IDs are tried from the last entry to the first — the <em>last</em> entry
     * that has a manifold wins.
     *
     * <p>Only {@code file/}-sourced packs are searched on disk; all other pack
     * IDs are ignored.
     *
     * @param enabledPacks pack IDs with the highest-priority pack last
     * @return the parsed config, or {@code null} if no pack has manifold assets
     */
    public static ManifoldConfig loadFromPackIds(List<String> enabledPacks) {
        try {
            Path packsDir = FMLPaths.GAMEDIR.get().resolve("resourcepacks");
            // An empty list or a missing resourcepacks folder returns null before any pack is
            // touched.
            if (enabledPacks == null || enabledPacks.isEmpty() || !Files.exists(packsDir)) {
                return null;
            }

            // Minecraft loads bottom-iteration packs first and top packs last,
            // so the top-priority pack is the LAST entry in the list — reverse
            // before searching so the first match is always the highest-priority pack.
            List<String> byPriority = new ArrayList<>(enabledPacks);
            // Reverses a copy so the caller's list is left unchanged; for ["file/A","file/B"] the
            // order tried is B, then A.
            Collections.reverse(byPriority);

            for (String packId : byPriority) {
                // IDs without the file/ prefix have no folder or archive under resourcepacks to
                // read, so they are skipped.
                if (!packId.startsWith("file/")) continue;
                // For "file/Pack A.zip" this gives "Pack A.zip", which is both the on-disk name
                // and the displayName used in logs and the config.
                String fileName = packId.substring("file/".length());
                Path packPath = packsDir.resolve(fileName);
                // Entries naming a pack no longer on disk are skipped silently.
                if (!Files.exists(packPath)) continue;

                ManifoldConfig cfg = tryLoadFromPack(packPath, fileName);
                // A pack without a manifold, or one whose read failed, yields null, and the loop
                // continues with the next lower-priority pack.
                if (cfg != null) return cfg;
            }
            return null;
        } catch (Exception e) {
            OptimumManifold.LOGGER.warn("Failed to scan resource packs for manifold config", e);
            return null;
        }
    }

    /**
     * Parses the {@code resourcePacks} line from {@code options.txt} and returns
     * all enabled pack IDs in the order they appear there.
     *
     * <p>Example line: {@code resourcePacks:["file/Pack A","file/Pack B"]}
     */
    private static List<String> readEnabledPackIds(Path optionsFile) {
        // Returned even after a failure, so callers get whatever was collected, usually nothing,
        // instead of an exception.
        List<String> ids = new ArrayList<>();
        try {
            List<String> lines = Files.readAllLines(optionsFile);
            for (String line : lines) {
                if (!line.startsWith(OPTIONS_KEY)) continue;
                String jsonPart = line.substring(OPTIONS_KEY.length()).trim();
                // The text after the key must be a JSON array, e.g. ["vanilla","file/Pack A"]; any
                // other JSON value contributes no IDs.
                JsonElement parsed = JsonParser.parseString(jsonPart);
                if (parsed.isJsonArray()) {
                    for (JsonElement el : parsed.getAsJsonArray()) {
                        // Nested arrays or objects are skipped, while numbers or booleans are
                        // added in their string form.
                        if (el.isJsonPrimitive()) ids.add(el.getAsString());
                    }
                }
                // Stops at the first resourcePacks line whether or not it held an array, so later
                // lines with the same key are ignored.
                break;
            }
        } catch (Exception e) {
            OptimumManifold.LOGGER.warn("Failed to parse options.txt resourcePacks line", e);
        }
        return ids;
    }

    /**
     * Tries to load manifold assets from a resource-pack path already resolved to
     * disk. Returns {@code null} without exception if the pack has nothing relevant.
     */
    private static ManifoldConfig tryLoadFromPack(Path packPath, String displayName) {
        try {
            // The directory test comes first, so a folder whose name ends in .zip is read as a
            // folder.
            if (Files.isDirectory(packPath)) {
                return tryLoadFromFolder(packPath, displayName);
            } else if (displayName.toLowerCase().endsWith(".zip")) {
                return tryLoadFromZip(packPath, displayName);
            }
        } catch (Exception e) {
            // Only the message is logged, without a stack trace, and null lets loadFromPackIds try
            // the next pack.
            OptimumManifold.LOGGER.warn("Error reading pack {}: {}", displayName, e.getMessage());
        }
        return null;
    }

    // ── Directory pack ─────────────────────────────────────────────────────

    private static ManifoldConfig tryLoadFromFolder(Path folder, String displayName) throws IOException {
        // 1. Canonical paths
        for (String json : new String[]{MANIFOLD_JSON, LEGACY_JSON}) {
            // manifold.json is checked before splash.json, so when both exist the canonical one
            // wins.
            Path canonical = folder.resolve(CANONICAL_DIR).resolve(json);
            if (Files.exists(canonical)) {
                // Asset paths in the JSON are resolved against the JSON's own directory, here
                // CANONICAL_DIR inside the pack.
                return loadFromDir(canonical.getParent(), canonical, displayName);
            }
        }

        // 2. Legacy: assets/<namespace>/splash/splash.json (sorted for determinism)
        Path assetsDir = folder.resolve("assets");
        if (!Files.isDirectory(assetsDir)) return null;

        // try-with-resources closes the directory stream that Files.list opens.
        try (Stream<Path> stream = Files.list(assetsDir)) {
            List<Path> namespaces = stream
                    .filter(Files::isDirectory)
                    .sorted(Comparator.comparing(dir -> dir.getFileName().toString()))
                    .toList();

            for (Path ns : namespaces) {
                // Only direct children of assets are considered:
                // assets/<namespace>/splash/splash.json.
                Path legacyJson = ns.resolve("splash").resolve(LEGACY_JSON);
                if (Files.exists(legacyJson)) {
                    return loadFromDir(legacyJson.getParent(), legacyJson, displayName);
                }
            }
        }

        return null;
    }

    private static ManifoldConfig loadFromDir(
            Path baseDir, Path manifoldJson, String displayName) throws IOException {
        // Files.readString decodes UTF-8 and throws on malformed bytes; tryLoadFromPack catches
        // that.
        String jsonText = Files.readString(manifoldJson);
        // Absolute and normalized so the startsWith check below compares like with like.
        Path base = baseDir.toAbsolutePath().normalize();
        return parseAndLoadAssets(jsonText, displayName, relPath -> {
            // Path.startsWith compares whole name elements. Example: with base …/optimumrealism,
            // "../x.png" normalizes to …/minecraft/x.png, which is outside base and yields null.
            Path p = base.resolve(relPath).normalize();
            if (!p.startsWith(base)) {
                OptimumManifold.LOGGER.warn("Pack '{}' references asset outside its folder: {}", displayName, relPath);
                return null;
            }
            // Returning null rather than throwing lets parsing go on with that asset treated as
            // absent.
            if (!Files.exists(p)) {
                OptimumManifold.LOGGER.warn("Pack '{}' references missing asset: {}", displayName, relPath);
                return null;
            }
            return Files.readAllBytes(p);
        });
    }

    // ── ZIP pack ───────────────────────────────────────────────────────────

    private static ManifoldConfig tryLoadFromZip(Path zipPath, String displayName) throws IOException {
        // The reader lambda is only called inside parseAndLoadAssets, before this try block closes
        // the archive, so its entries stay readable.
        try (ZipFile zip = new ZipFile(zipPath.toFile())) {
            // Build a name->entry map so all asset lookups are O(1) against in-memory metadata
            Map<String, ZipEntry> byName = new HashMap<>();
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = e.nextElement();
                // Backslashes become slashes so names match the slash-based constants; if two
                // names normalize alike, the later entry replaces the earlier.
                byName.put(entry.getName().replace('\\', '/'), entry);
            }

            String foundPath = null;

            // 1. Canonical paths
            for (String json : new String[]{MANIFOLD_JSON, LEGACY_JSON}) {
                String p = CANONICAL_DIR + "/" + json;
                // The lookup is exact, so it is case-sensitive and a leading "./" or "/" will not
                // match.
                if (byName.containsKey(p)) { foundPath = p; break; }
            }

            // 2. Legacy: assets/<namespace>/splash/splash.json
            if (foundPath == null) {
                for (String name : new TreeSet<>(byName.keySet())) {
                    if (name.startsWith("assets/") && name.endsWith(LEGACY_JSON_PATH_SUFFIX)) {
                        foundPath = name;
                        break;
                    }
                }
            }
            if (foundPath == null) return null;

            String jsonText;
            try (InputStream in = zip.getInputStream(byName.get(foundPath))) {
                // The String constructor replaces malformed UTF-8 with replacement characters
                // instead of throwing.
                jsonText = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            // Both branches guarantee a '/' in foundPath; for the canonical file this gives
            // "assets/minecraft/optimumrealism".
            String baseDir = foundPath.substring(0, foundPath.lastIndexOf('/'));

            return parseAndLoadAssets(jsonText, displayName, relPath -> {
                // The path is not normalized, so "img/bg.png" becomes
                // ".../optimumrealism/img/bg.png", while "../" segments stay literal and normally
                // find no entry.
                String fullPath = baseDir + "/" + relPath.replace('\\', '/');
                ZipEntry entry = byName.get(fullPath);
                if (entry == null) {
                    OptimumManifold.LOGGER.warn("Pack '{}' references missing asset: {}", displayName, fullPath);
                    return null;
                }
                try (InputStream in = zip.getInputStream(entry)) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // The whole entry is buffered in memory.
                    in.transferTo(bos);
                    return bos.toByteArray();
                }
            });
        }
    }

    // ── Shared parsing ─────────────────────────────────────────────────────

    @FunctionalInterface
    private interface AssetReader {
        /**
         * Returns null for an absent or rejected asset; an IOException propagates and abandons the
         * current pack.
         */
        byte[] read(String relPath) throws IOException;
    }

    /**
     * Gson throws if the root is not an object or a value has the wrong type; that exception
     * reaches tryLoadFromPack, and the pack yields null.
     */
    private static ManifoldConfig parseAndLoadAssets(
            String jsonText, String displayName, AssetReader reader) throws IOException {

        JsonObject root = JsonParser.parseString(jsonText).getAsJsonObject();

        Integer bgColor = null;
        byte[] bgImage = null;
        ManifoldConfig.BackgroundAnimation bgAnimation = null;
        if (root.has("background")) {
            JsonObject bg = root.getAsJsonObject("background");
            if (bg.has("color")) bgColor = parseColor(bg.get("color").getAsString());
            if (bg.has("image")) {
                String imagePath = bg.get("image").getAsString();
                bgImage = reader.read(imagePath);
                // Animation metadata is only looked for once the image itself was read.
                if (bgImage != null) bgAnimation = tryParseAnimation(imagePath, bgImage, reader, displayName);
            }
        }
        // Opaque black is the fallback only when neither a color nor a readable image is given; a
        // color set alongside an image is kept.
        if (bgColor == null && bgImage == null) bgColor = 0xFF000000;

        ManifoldConfig.TextElement title    = parseTextElement(root, "title",    reader);
        ManifoldConfig.TextElement subtitle = parseTextElement(root, "subtitle", reader);

        List<ManifoldConfig.StatusEntry> statusMessages = new ArrayList<>();
        if (root.has("statusMessages")) {
            for (JsonElement el : root.getAsJsonArray("statusMessages")) {
                JsonObject o = el.getAsJsonObject();
                // An entry may have text, an image, both or neither; a missing image file leaves
                // img null.
                byte[] img = o.has("image") ? reader.read(o.get("image").getAsString()) : null;
                statusMessages.add(new ManifoldConfig.StatusEntry(
                        o.has("text")   ? o.get("text").getAsString()   : null,
                        img,
                        o.has("from")   ? o.get("from").getAsFloat()    : 0f,
                        o.has("to")     ? o.get("to").getAsFloat()      : 1f,
                        o.has("y")      ? o.get("y").getAsInt()         : -1,
                        o.has("width")  ? o.get("width").getAsInt()     : -1,
                        o.has("height") ? o.get("height").getAsInt()    : -1));
            }
        }

        List<byte[]> frames = new ArrayList<>();
        int frameTimeMs = 100;
        // These defaults hold both when progressBar is absent and when it omits a key.
        int barX = -1, barY = 240, barW = 320, barH = 12;
        if (root.has("progressBar")) {
            JsonObject pb = root.getAsJsonObject("progressBar");
            if (pb.has("frames")) {
                JsonArray arr = pb.getAsJsonArray("frames");
                for (JsonElement el : arr) {
                    byte[] png = reader.read(el.getAsString());
                    // Unreadable frames are dropped, so the list can be shorter than the JSON
                    // array or empty.
                    if (png != null) frames.add(png);
                }
            }
            if (pb.has("frameTimeMs")) frameTimeMs = pb.get("frameTimeMs").getAsInt();
            if (pb.has("x"))      barX = pb.get("x").getAsInt();
            if (pb.has("y"))      barY = pb.get("y").getAsInt();
            if (pb.has("width"))  barW = pb.get("width").getAsInt();
            if (pb.has("height")) barH = pb.get("height").getAsInt();
        }

        // Both flags default to true when absent.
        boolean showOnWorldLoad      = !root.has("showOnWorldLoad")      || root.get("showOnWorldLoad").getAsBoolean();
        boolean showOnOtherScreens   = !root.has("showOnOtherScreens")   || root.get("showOnOtherScreens").getAsBoolean();

        return new ManifoldConfig(displayName, bgColor, bgImage, bgAnimation, title, subtitle,
                statusMessages, frames, frameTimeMs, barX, barY, barW, barH, showOnWorldLoad,
                showOnOtherScreens, parseTips(root, reader), parsePercentCounter(root, reader));
    }

    /**
     * Reads the vanilla-style {@code .mcmeta} sidecar for a background image.
     *
     * <p>The PNG is treated as a vertical frame strip; the frame height is the
     * animation's {@code height}, else the image width. Returns {@code null} for a
     * static background — a missing or unparseable sidecar, no {@code animation}
     * block, fewer than two frames, an image whose height is not a multiple of the
     * frame height, or an out-of-range frame index all leave the background static
     * and never fail the load.</p>
     *
     * @param imagePath path of the PNG, used to locate {@code imagePath + ".mcmeta"}
     * @param image     the PNG bytes (dimensions read from its IHDR chunk)
     */
    private static ManifoldConfig.BackgroundAnimation tryParseAnimation(
            String imagePath, byte[] image, AssetReader reader, String displayName) {
        try {
            // Both readers return null for a missing sidecar, after logging a missing-asset
            // warning.
            byte[] meta = reader.read(imagePath + ".mcmeta");
            if (meta == null) return null;
            JsonObject rootMeta = JsonParser.parseString(
                    new String(meta, StandardCharsets.UTF_8)).getAsJsonObject();
            if (!rootMeta.has("animation")) return null;
            JsonObject anim = rootMeta.getAsJsonObject("animation");

            int[] size = pngSize(image);
            if (size == null) return null;
            // vanilla layout: frame height = explicit "height", else the image width (square frames)
            int frameHeight = anim.has("height") ? anim.get("height").getAsInt() : size[0];
            // The non-positive test also prevents a modulo by zero.
            if (frameHeight <= 0 || size[1] % frameHeight != 0) {
                OptimumManifold.LOGGER.warn(
                        "Pack '{}': animated background strip height {} is not a multiple of frame height {}",
                        displayName, size[1], frameHeight);
                return null;
            }
            int frameCount = size[1] / frameHeight;
            if (frameCount < 2) return null; // a single frame is just a static image

            // Frame times are in ticks of 50 ms; frametime 2 gives 100 ms, and the default of 1
            // gives 50 ms.
            int defaultMs = (anim.has("frametime") ? anim.get("frametime").getAsInt() : 1) * 50;
            List<Integer> order = new ArrayList<>();
            List<Integer> durations = new ArrayList<>();
            if (anim.has("frames")) {
                for (JsonElement el : anim.getAsJsonArray("frames")) {
                    if (el.isJsonObject()) {
                        JsonObject f = el.getAsJsonObject();
                        order.add(f.get("index").getAsInt());
                        // time is also in ticks, so {"index":2,"time":3} lasts 150 ms. An object
                        // without index makes get return null, and the exception that follows is
                        // caught below, leaving the background static.
                        durations.add((f.has("time") ? f.get("time").getAsInt() : defaultMs / 50) * 50);
                    } else {
                        // A plain number names the frame index and takes the default duration.
                        order.add(el.getAsInt());
                        durations.add(defaultMs);
                    }
                }
                // Indices are checked only after the whole list is read, and one bad index
                // discards the animation.
                for (int idx : order) {
                    if (idx < 0 || idx >= frameCount) {
                        OptimumManifold.LOGGER.warn(
                                "Pack '{}': animation frame index {} outside the strip's {} frames",
                                displayName, idx, frameCount);
                        return null;
                    }
                }
            } else {
                // Without a frames list, every frame plays once in strip order at the default
                // duration.
                for (int i = 0; i < frameCount; i++) {
                    order.add(i);
                    durations.add(defaultMs);
                }
            }
            // Reached with an empty frames array.
            if (order.isEmpty()) return null;
            return new ManifoldConfig.BackgroundAnimation(frameCount, order, durations);
        } catch (Exception e) {
            OptimumManifold.LOGGER.warn("Pack '{}': unreadable {}.mcmeta: {}",
                    displayName, imagePath, e.getMessage());
            return null;
        }
    }

    /** Reads width/height from a PNG's IHDR chunk, or null if the bytes are too short or a dimension is not positive. */
    private static int[] pngSize(byte[] png) {
        // 24 bytes reach the end of the height field: an 8-byte signature, then a 4-byte length
        // and 4-byte type, then width at 16–19 and height at 20–23.
        if (png == null || png.length < 24) return null;
        // Assembled big-endian; a value with its top bit set becomes negative and is rejected
        // below.
        int w = (png[16] & 0xFF) << 24 | (png[17] & 0xFF) << 16 | (png[18] & 0xFF) << 8 | (png[19] & 0xFF);
        int h = (png[20] & 0xFF) << 24 | (png[21] & 0xFF) << 16 | (png[22] & 0xFF) << 8 | (png[23] & 0xFF);
        return (w > 0 && h > 0) ? new int[]{w, h} : null;
    }

    private static ManifoldConfig.Tips parseTips(JsonObject root, AssetReader reader) throws IOException {
        if (!root.has("tips")) return null;
        JsonObject o = root.getAsJsonObject("tips");
        List<ManifoldConfig.TipEntry> entries = new ArrayList<>();
        if (o.has("entries")) {
            for (JsonElement el : o.getAsJsonArray("entries")) {
                JsonObject t = el.getAsJsonObject();
                entries.add(new ManifoldConfig.TipEntry(
                        t.has("text") ? t.get("text").getAsString() : null,
                        t.has("image") ? reader.read(t.get("image").getAsString()) : null,
                        t.has("width")  ? t.get("width").getAsInt()  : -1,
                        t.has("height") ? t.get("height").getAsInt() : -1));
            }
        }
        // A tips block with no entries is treated the same as no tips block at all.
        if (entries.isEmpty()) return null;
        return new ManifoldConfig.Tips(
                entries,
                o.has("intervalMs") ? o.get("intervalMs").getAsInt() : 5000,
                o.has("x") ? o.get("x").getAsInt() : -1,
                o.has("y") ? o.get("y").getAsInt() : -1,
                !o.has("shuffle") || o.get("shuffle").getAsBoolean());
    }

    private static ManifoldConfig.PercentCounter parsePercentCounter(
            JsonObject root, AssetReader reader) throws IOException {
        if (!root.has("progressPercent")) return null;
        JsonObject o = root.getAsJsonObject("progressPercent");
        List<byte[]> digits = new ArrayList<>();
        // require a full, all-resolved 0-9 set — a partial set would garble the readout
        if (o.has("digits")) {
            JsonArray arr = o.getAsJsonArray("digits");
            // Any count other than exactly 10 leaves digits empty.
            if (arr.size() == 10) {
                for (JsonElement el : arr) {
                    byte[] png = reader.read(el.getAsString());
                    // One missing digit image clears every digit read so far and stops reading.
                    if (png == null) { digits.clear(); break; }
                    digits.add(png);
                }
            }
        }
        // The counter is still returned when digits is empty, for example with only a percent
        // sign.
        byte[] percentSign = o.has("percentSign") ? reader.read(o.get("percentSign").getAsString()) : null;
        return new ManifoldConfig.PercentCounter(
                digits, percentSign,
                o.has("x") ? o.get("x").getAsInt() : -1,
                o.has("y") ? o.get("y").getAsInt() : -1,
                o.has("digitWidth")  ? o.get("digitWidth").getAsInt()  : -1,
                o.has("digitHeight") ? o.get("digitHeight").getAsInt() : -1,
                o.has("spacing") ? o.get("spacing").getAsInt() : 1,
                o.has("color") ? parseColor(o.get("color").getAsString()) : 0xFFFFFFFF,
                o.has("scale") ? o.get("scale").getAsFloat() : 1.0f,
                !o.has("shadow") || o.get("shadow").getAsBoolean());
    }

    private static ManifoldConfig.TextElement parseTextElement(
            JsonObject root, String key, AssetReader reader) throws IOException {
        if (!root.has(key)) return null;
        JsonObject o = root.getAsJsonObject(key);
        byte[] img = o.has("image") ? reader.read(o.get("image").getAsString()) : null;
        return new ManifoldConfig.TextElement(
                o.has("text")   ? o.get("text").getAsString()   : null,
                img,
                o.has("x")      ? o.get("x").getAsInt()        : -1,
                o.has("y")      ? o.get("y").getAsInt()        : 80,
                o.has("width")  ? o.get("width").getAsInt()    : -1,
                o.has("height") ? o.get("height").getAsInt()   : -1,
                o.has("color")  ? parseColor(o.get("color").getAsString()) : 0xFFFFFFFF,
                o.has("scale")  ? o.get("scale").getAsFloat()  : 1f,
                o.has("shadow") && o.get("shadow").getAsBoolean());
    }

    /**
     * Six hex digits gain full alpha, so "#336699" becomes 0xFF336699. Eight digits are used as
     * given, so "80FFFFFF" keeps alpha 0x80. Other lengths get no alpha, e.g. "FFF" gives
     * 0x00000FFF. Text that is not hex throws NumberFormatException to the caller.
     */
    private static int parseColor(String s) {
        s = s.trim();
        if (s.startsWith("#")) s = s.substring(1);
        long v = Long.parseLong(s, 16);
        if (s.length() == 6) v |= 0xFF000000L;
        // The cast keeps the low 32 bits, so an alpha of 0x80 or above yields a negative int.
        return (int) v;
    }

}
