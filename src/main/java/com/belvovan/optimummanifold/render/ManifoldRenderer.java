package com.belvovan.optimummanifold.render;

import com.belvovan.optimummanifold.OptimumManifold;
import com.belvovan.optimummanifold.config.ManifoldConfig;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.Identifier;

/**
 * Draws the configured manifold: background image or color, title and subtitle, progress bar,
 * status message, percent counter and rotating tips, covering the whole screen.
 */
public final class ManifoldRenderer {

    /**
     * All state is static, so textures, animation clock and profiler are shared by every screen
     * that draws the manifold.
     */
    private ManifoldRenderer() {}

    /** Animation start — set lazily on first frame for background animation phasing. */
    private static long animationStartMs = -1;

    /**
     * Identifiers of uploaded textures by cache key. Each image is uploaded once and reused
     * every frame; a {@code null} value marks an upload that failed.
     */
    private static final Map<String, Identifier> uploadedTextures = new HashMap<>();

    /**
     * Releases every uploaded texture from the TextureManager and clears the cache.
     */
    public static void invalidateTextures() {
        TextureManager tm = Minecraft.getInstance().getTextureManager();
        for (Identifier id : uploadedTextures.values()) {
            if (id != null) tm.release(id);
        }
        // Failed uploads, cached as null, are forgotten as well, so they are retried on the next
        // draw.
        uploadedTextures.clear();
    }

    /**
     * Render cost profiler: measures how long {@link #drawAll} takes over the first
     * {@link #PROFILE_FRAMES} frames, logs the average and maximum, then stops timing.
     */
    private static int profFrames = 0;
    private static long profTotalNs = 0L;
    private static long profMaxNs = 0L;
    private static boolean profReported = false;
    /**
     * After 300 frames the cost is logged once. profReported then stays true, so timing stops for
     * the session.
     */
    private static final int PROFILE_FRAMES = 300;

    public static void renderCustomManifold(GuiGraphicsExtractor ctx, int screenWidth, int screenHeight, ManifoldConfig config, float progress) {
        long t0 = profReported ? 0L : System.nanoTime();
        drawAll(ctx, screenWidth, screenHeight, config, progress);
        if (!profReported) {
            recordCost(System.nanoTime() - t0);
        }
    }

    /**
     * For example, 300 frames totalling 150,000,000 ns log "avg 0.500ms".
     */
    private static void recordCost(long ns) {
        profTotalNs += ns;
        if (ns > profMaxNs) profMaxNs = ns;
        profFrames++;
        if (profFrames < PROFILE_FRAMES) return;
        profReported = true;
        OptimumManifold.LOGGER.info(
                "Manifold render cost over {} frames: avg {}ms, max {}ms",
                profFrames,
                String.format("%.3f", (double) profTotalNs / profFrames / 1_000_000.0),
                String.format("%.3f", profMaxNs / 1_000_000.0));
    }

    /**
     * Layers are drawn in order (background, title, subtitle, bar, status, percent, tip), so later
     * ones paint over earlier ones.
     */
    private static void drawAll(GuiGraphicsExtractor ctx, int screenWidth, int screenHeight, ManifoldConfig config, float progress) {
        // The clock starts on the first drawn frame and is never reset, so animations continue
        // across screens.
        if (animationStartMs < 0) animationStartMs = System.currentTimeMillis();
        Font font = Minecraft.getInstance().font;
        long elapsed = System.currentTimeMillis() - animationStartMs;

        // ─── Background layer ────────────────────────────────────────────────────────
        // If a background image is declared, blit it (with optional strip animation
        // via ctx.blit's UV offset). Otherwise, fall back to the background color's solid fill.
        boolean drewImage = false;
        if (config.backgroundImagePng() != null) {
            Identifier bgId = uploadTexture("background", config.backgroundImagePng());
            if (bgId != null) {
                ManifoldConfig.BackgroundAnimation anim = config.backgroundAnimation();
                if (anim != null) {
                    // Vertical-strip sprite-sheet animation: each frame is screen-sized, the
                    // composite is screenWidth × (screenHeight × frameCount). Pick the current frame
                    // via the frameOrder + frameDurationsMs schedule, then UV-crop.
                    int frameIdx = stripFrameAt(anim, elapsed);
                    // For example, with screenHeight 240, frameCount 4 and frame 2, v spans
                    // 480–720 of 960: the third quarter of the image, whatever its pixel size.
                    int srcY = frameIdx * screenHeight;
                    // ctx.blit's overload: blit(pipeline, textureId, destX, destY, uOffset, vOffset, width, height, texW, texH).
                    // v starts at srcY (pixels) and width+height slice exactly one frame.
                    ctx.blit(RenderPipelines.GUI_TEXTURED, bgId, 0, 0, 0, srcY, screenWidth, screenHeight, screenWidth, screenHeight * anim.frameCount());
                } else {
                    // Texture size equals draw size, so the whole image is stretched to the
                    // screen.
                    ctx.blit(RenderPipelines.GUI_TEXTURED, bgId, 0, 0, 0, 0, screenWidth, screenHeight, screenWidth, screenHeight);
                }
                drewImage = true;
            }
        }
        if (!drewImage) {
            // This fill also runs when the image fails to upload, so the screen is always fully
            // covered; the default is opaque black.
            int bg = config.backgroundColorArgb() != null ? config.backgroundColorArgb() : 0xFF000000;
            ctx.fill(0, 0, screenWidth, screenHeight, bg);
        }

        // ─── Title + subtitle ────────────────────────────────────────────────────────
        if (config.title() != null) drawText(ctx, font, screenWidth, config.title(), "title");
        if (config.subtitle() != null) drawText(ctx, font, screenWidth, config.subtitle(), "subtitle");

        // ─── Progress bar ────────────────────────────────────────────────────────────
        int barX = config.progressBarX() < 0 ? (screenWidth - config.progressBarWidth()) / 2 : config.progressBarX();
        int barY = config.progressBarY();
        int barW = config.progressBarWidth();
        int barH = config.progressBarHeight();
        // Determinate vs indeterminate is signaled by the caller passing a NEGATIVE progress.
        boolean indeterminate = !(progress >= 0f);
        // The negated comparison treats NaN as indeterminate too, since NaN >= 0 is false.
        if (!config.progressBarFrames().isEmpty()) {
            // For example, 100 ms per frame and 5 frames at elapsed 1,250 ms gives 12 % 5 = frame
            // 2. Math.max(1, …) avoids division by zero.
            int frameIdx = (int) ((elapsed / Math.max(1, config.progressBarFrameTimeMs())) % config.progressBarFrames().size());
            byte[] frameBytes = config.progressBarFrames().get(frameIdx);
            Identifier frameId = uploadTexture("bar_frame_" + frameIdx, frameBytes);
            if (frameId != null) {
                // The frame image is the bar's full look; progress is shown only by dimming parts
                // of it.
                ctx.blit(RenderPipelines.GUI_TEXTURED, frameId, barX, barY, 0, 0, barW, barH, barW, barH);
                if (indeterminate) {
                    // Dim everything except the sweeping segment.
                    int segW = Math.max(8, barW / 5);
                    int offset = sweepX(elapsed, barW, segW);
                    ctx.fill(barX, barY, barX + offset, barY + barH, 0xB0000000);
                    ctx.fill(barX + offset + segW, barY, barX + barW, barY + barH, 0xB0000000);
                } else {
                    int filledPx = Math.round(barW * clamp01(progress));
                    // For example, barW 200 at progress 0.25 leaves 50 px bright and dims the
                    // other 150; at full progress nothing is dimmed.
                    if (filledPx < barW) ctx.fill(barX + filledPx, barY, barX + barW, barY + barH, 0xB0000000);
                }
            }
        } else {
            // Plain bar: 1px white border, black track, white fill.
            ctx.fill(barX - 1, barY - 1, barX + barW + 1, barY + barH + 1, 0xFFFFFFFF);
            ctx.fill(barX, barY, barX + barW, barY + barH, 0xFF000000);
            if (indeterminate) {
                int segW = Math.max(8, barW / 5);
                int offset = sweepX(elapsed, barW, segW);
                ctx.fill(barX + offset, barY, barX + offset + segW, barY + barH, 0xFFFFFFFF);
            } else {
                int filledPx = Math.round(barW * clamp01(progress));
                ctx.fill(barX, barY, barX + filledPx, barY + barH, 0xFFFFFFFF);
            }
        }

        // Status entries share the same display "slot": pick the one progress falls into and
        // render only that, horizontally centered. An entry may set its own y; otherwise it
        // sits just below the bar.
        int statusIdx = pickStatusIndexFor(config, progress);
        // The index is -1 when progress is indeterminate or no entry's range contains it.
        if (statusIdx >= 0) {
            ManifoldConfig.StatusEntry se = config.statusMessages().get(statusIdx);
            int sy = se.y() >= 0 ? se.y() : barY + barH + 8;
            boolean drew = se.imagePng() != null
                    && drawImage(ctx, screenWidth, "status_" + statusIdx, se.imagePng(), -1, sy, se.drawWidth(), se.drawHeight());
            // Text is the fallback when the entry has no image or drawImage could not draw it.
            if (!drew && se.text() != null) {
                int textW = font.width(se.text());
                ctx.text(font, se.text(), (screenWidth - textW) / 2, sy, 0xFFFFFFFF, true);
            }
        }

        // ─── Percent counter ─────────────────────────────────────────────────────────
        if (config.percentCounter() != null && !indeterminate) {
            // For example, progress 0.426 shows 43.
            int percent = Math.round(clamp01(progress) * 100);
            drawPercent(ctx, font, screenWidth, config.percentCounter(), percent, barY);
        }

        // ─── Rotating tip message ────────────────────────────────────────────────────
        if (config.tips() != null) drawTip(ctx, font, screenWidth, screenHeight, config.tips(), elapsed);

    }

    /**
     * Per-session starting point in the tip list, taken from {@link System#nanoTime()} at
     * class-load time. The order of {@code Tips.entries} is kept; only the start is varied.
     * When {@code tips.shuffle()} is {@code false} the offset is not used, so the first tip
     * is always the first entry.
     */
    private static final int TIP_SESSION_OFFSET = (int) (System.nanoTime() & 0x7FFFFFFFL);

    /**
     * For example, with a 5,000 ms interval at elapsed 12,000 ms, rotation is 2; unshuffled, entry
     * 2 shows.
     */
    private static void drawTip(GuiGraphicsExtractor ctx, Font font, int screenWidth, int screenHeight,
                                 ManifoldConfig.Tips tips, long elapsedMs) {
        int n = tips.entries().size();
        // The rotation interval is floored at 1,000 ms.
        int rotation = (int) (elapsedMs / Math.max(1000, tips.intervalMs()));
        int idx = ((tips.shuffle() ? TIP_SESSION_OFFSET : 0) + rotation) % n;
        ManifoldConfig.TipEntry tip = tips.entries().get(idx);
        int y = tips.y() >= 0 ? tips.y() : screenHeight - 36;
        boolean drew = tip.imagePng() != null
                && drawImage(ctx, screenWidth, "tip_" + idx, tip.imagePng(), tips.x(), y, tip.drawWidth(), tip.drawHeight());
        if (!drew && tip.text() != null) {
            int textW = font.width(tip.text());
            int x = tips.x() < 0 ? (screenWidth - textW) / 2 : tips.x();
            ctx.text(font, tip.text(), x, y, 0xFFFFFFFF, true);
        }
    }

    private static void drawPercent(GuiGraphicsExtractor ctx, Font font, int screenWidth,
                                     ManifoldConfig.PercentCounter pc, int percent, int barY) {
        String numStr = Integer.toString(percent);

        // Image-digit path: needs all ten digit PNGs; glyph size comes from the config or
        // from digit 0's PNG header. An optional % PNG is drawn after the digits.
        if (pc.digitPngs().size() == 10) {
            // The size is read from digit 0 only, and every glyph is drawn at that size.
            int[] dim0 = pngSize(pc.digitPngs().get(0));
            int fw = pc.digitWidth()  > 0 ? pc.digitWidth()  : (dim0 != null ? dim0[0] : 0);
            int fh = pc.digitHeight() > 0 ? pc.digitHeight() : (dim0 != null ? dim0[1] : 0);
            if (fw > 0 && fh > 0) {
                int y = pc.y() >= 0 ? pc.y() : barY - fh - 3;
                int totalGlyphs = numStr.length() + (pc.percentSignPng() != null ? 1 : 0);
                // For example, "75" plus a % image with fw 8 and spacing 2 gives 3 glyphs: 3·8 +
                // 2·2 = 28 px.
                int totalW = totalGlyphs * fw + (totalGlyphs - 1) * pc.spacing();
                int x = pc.x() < 0 ? (screenWidth - totalW) / 2 : pc.x();
                boolean allDrew = true;
                for (char c : numStr.toCharArray()) {
                    // percent is a rounded 0–100 value, so every char is 0–9.
                    int digit = c - '0';
                    // &= does not short-circuit, so later digits are still drawn after one fails.
                    allDrew &= drawImage(ctx, screenWidth, "digit_" + c, pc.digitPngs().get(digit), x, y, fw, fh);
                    x += fw + pc.spacing();
                }
                if (pc.percentSignPng() != null) {
                    allDrew &= drawImage(ctx, screenWidth, "digit_pct", pc.percentSignPng(), x, y, fw, fh);
                }
                if (allDrew) return;
                // Some PNG failed (bad bytes, missing asset) → fall through to text path.
            }
        }
        // Text path — either digits weren't provided or an image could not be drawn.
        String text = numStr + "%";
        int y = pc.y() >= 0 ? pc.y() : barY - 13;
        int textW = font.width(text);
        // Centering uses the scaled width so scaled text stays centered.
        int x = pc.x() < 0 ? (screenWidth - (int) (textW * pc.scale())) / 2 : pc.x();
        if (pc.scale() != 1.0f) {
            ctx.pose().pushMatrix();
            // Translating before scaling keeps x,y as the unscaled screen position; only the
            // glyphs grow.
            ctx.pose().translate(x, y);
            ctx.pose().scale(pc.scale(), pc.scale());
            ctx.text(font, text, 0, 0, pc.colorArgb(), pc.shadow());
            ctx.pose().popMatrix();
        } else {
            ctx.text(font, text, x, y, pc.colorArgb(), pc.shadow());
        }
    }

    /**
     * Vertical-strip sprite-sheet animation: the source PNG is `frameHeight × frameCount`
     * tall (frameHeight = screen height). frameOrder picks which frame to show at any
     * elapsed time, frameDurationsMs gives each frame's hold time.
     */
    private static int stripFrameAt(ManifoldConfig.BackgroundAnimation anim, long elapsedMs) {
        // For example, durations [100, 200] give total 300; at elapsed 450, t = 150 passes frame 0
        // and falls in entry 1.
        long total = 0;
        for (int d : anim.frameDurationsMs()) total += d;
        // Empty or all-zero durations show frame 0 and avoid a modulo by zero.
        if (total <= 0) return 0;
        long t = elapsedMs % total;
        // frameOrder and frameDurationsMs share the index i, so the two lists must align entry for
        // entry.
        for (int i = 0; i < anim.frameOrder().size(); i++) {
            t -= anim.frameDurationsMs().get(i);
            if (t < 0) return anim.frameOrder().get(i);
        }
        return anim.frameOrder().get(0);
    }

    /**
     * Ping-pong sweep X for indeterminate progress bars, moving one pixel every 4ms.
     */
    private static int sweepX(long elapsedMs, int barW, int segW) {
        int range  = Math.max(1, barW - segW);
        int period = range * 2;                 // out and back
        int t = (int) ((elapsedMs / 4L) % period);
        // For example, barW 200 and segW 40 give range 160, period 320; at 1,000 ms, t = 250, so
        // the offset is 70.
        return t < range ? t : period - t;
    }

    /** Returns index of the StatusEntry whose progress range contains {@code progress}, or -1. */
    private static int pickStatusIndexFor(ManifoldConfig cfg, float progress) {
        if (!(progress >= 0f)) return -1;
        List<ManifoldConfig.StatusEntry> all = cfg.statusMessages();
        for (int i = 0; i < all.size(); i++) {
            ManifoldConfig.StatusEntry e = all.get(i);
            // Both ends are inclusive and the first match wins, so 0.5 with ranges [0,0.5] and
            // [0.5,1] picks the earlier entry.
            if (progress >= e.progressStart() && progress <= e.progressEnd()) return i;
        }
        return -1;
    }

    // Drawing helpers ───────────────────────────────────────────────────────

    private static void drawText(GuiGraphicsExtractor ctx, Font font, int screenWidth, ManifoldConfig.TextElement te, String cacheKey) {
        if (te.imagePng() != null && drawImage(ctx, screenWidth, cacheKey, te.imagePng(), te.x(), te.y(), te.drawWidth(), te.drawHeight())) {
            return;
        }
        if (te.text() == null) return;
        int textW = font.width(te.text());
        int x = te.x() < 0 ? (screenWidth - (int) (textW * te.scale())) / 2 : te.x();
        int y = te.y();
        if (te.scale() != 1.0f) {
            ctx.pose().pushMatrix();
            ctx.pose().translate(x, y);
            ctx.pose().scale(te.scale(), te.scale());
            ctx.text(font, te.text(), 0, 0, te.colorArgb(), te.shadow());
            ctx.pose().popMatrix();
        } else {
            ctx.text(font, te.text(), x, y, te.colorArgb(), te.shadow());
        }
    }

    /** Returns true if it managed to draw the image; false makes the caller fall back to text. */
    private static boolean drawImage(GuiGraphicsExtractor ctx, int screenWidth, String cacheKey, byte[] pngBytes,
                                      int x, int y, int drawW, int drawH) {
        Identifier id = uploadTexture(cacheKey, pngBytes);
        if (id == null) return false;
        // Determine native size from PNG header; honor optional drawWidth/drawHeight override.
        int[] nativeSize = pngSize(pngBytes);
        int w = drawW > 0 ? drawW : (nativeSize != null ? nativeSize[0] : 0);
        int h = drawH > 0 ? drawH : (nativeSize != null ? nativeSize[1] : 0);
        // With no override and an unreadable header there is no size, so the caller falls back to
        // text.
        if (w <= 0 || h <= 0) return false;
        int drawX = x < 0 ? (screenWidth - w) / 2 : x;
        // ctx.blit signature: (pipeline, textureId, destX, destY, uOffset, vOffset, width, height, texW, texH).
        // destX/destY is a TOP-LEFT corner — NOT a center — so `y` here matches user intent.
        ctx.blit(RenderPipelines.GUI_TEXTURED, id, drawX, y, 0, 0, w, h, w, h);
        return true;
    }

    /** Parse native dimensions from a PNG byte array (returns {width, height} or null if not a PNG). */
    private static int[] pngSize(byte[] png) {
        // 24 bytes is the least that reaches the end of the IHDR height field.
        if (png == null || png.length < 24) return null;
        // PNG signature 8 bytes, then IHDR chunk: 4-byte length, 4-byte "IHDR", 4-byte width, 4-byte height.
        int w = ((png[16] & 0xFF) << 24) | ((png[17] & 0xFF) << 16) | ((png[18] & 0xFF) << 8) | (png[19] & 0xFF);
        int h = ((png[20] & 0xFF) << 24) | ((png[21] & 0xFF) << 16) | ((png[22] & 0xFF) << 8) | (png[23] & 0xFF);
        // Values with the high bit set read as negative and are rejected here.
        return w > 0 && h > 0 ? new int[]{w, h} : null;
    }

    /**
     * Upload bytes as a DynamicTexture into the TextureManager's registry. Cached by key so
     * each image is uploaded ONCE and reused per frame.
     */
    private static Identifier uploadTexture(String key, byte[] pngBytes) {
        // containsKey is used so a cached failure (null) returns at once instead of re-reading the
        // bytes every frame.
        if (uploadedTextures.containsKey(key)) return uploadedTextures.get(key);
        try {
            NativeImage img = NativeImage.read(pngBytes);
            DynamicTexture tex = new DynamicTexture(() -> "optimummanifold/" + key, img);
            // The key is lowercased because Minecraft resource paths accept only lowercase.
            Identifier id = Identifier.fromNamespaceAndPath("optimummanifold", "runtime/" + key.toLowerCase());
            Minecraft.getInstance().getTextureManager().register(id, tex);
            uploadedTextures.put(key, id);
            return id;
        } catch (Exception e) {
            OptimumManifold.LOGGER.warn("Failed to upload texture '{}': {}", key, e.getMessage());
            // Caching null logs the failure once, until invalidateTextures clears it.
            uploadedTextures.put(key, null);
            return null;
        }
    }

    private static float clamp01(float v) { return Math.max(0f, Math.min(1f, v)); }
}
