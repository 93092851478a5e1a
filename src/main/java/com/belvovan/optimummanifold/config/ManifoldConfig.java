package com.belvovan.optimummanifold.config;

import java.util.List;

/**
 * Settings read from one pack, which is named by sourcePackName. The implicit constructor keeps
 * the given arrays and lists as they are, and equals compares byte arrays by reference.
 * backgroundColorArgb is boxed, so it may be null, unlike the primitive coordinates and sizes.
 */
public record ManifoldConfig(
        String sourcePackName,

        Integer backgroundColorArgb,
        byte[] backgroundImagePng,
        BackgroundAnimation backgroundAnimation,

        TextElement title,
        TextElement subtitle,

        List<StatusEntry> statusMessages,

        List<byte[]> progressBarFrames,
        int progressBarFrameTimeMs,
        int progressBarX,
        int progressBarY,
        int progressBarWidth,
        int progressBarHeight,

        boolean showOnWorldLoad,
        boolean showOnOtherScreens,

        Tips tips,

        PercentCounter percentCounter
) {
    /** One text element: plain text or a PNG. */
    public record TextElement(
            String text,
            byte[] imagePng,
            int x,
            int y,
            int drawWidth,
            int drawHeight,
            int colorArgb,
            float scale,
            boolean shadow
    ) {}

    /** Status message tied to a range of the overall progress. */
    public record StatusEntry(
            String text,
            byte[] imagePng,
            float progressStart,
            float progressEnd,
            int y,
            int drawWidth,
            int drawHeight
    ) {}

    /** Background animation frames, their playback order and per-frame durations. */
    public record BackgroundAnimation(int frameCount, List<Integer> frameOrder,
                                      List<Integer> frameDurationsMs) {}

    /** Tip slideshow settings. */
    public record Tips(List<TipEntry> entries, int intervalMs, int x, int y,
                       boolean shuffle) {}

    /** One slideshow tip: plain text, or a PNG with its own dimensions. */
    public record TipEntry(String text, byte[] imagePng, int drawWidth, int drawHeight) {}

    /** Percent readout built from per-digit PNGs and a percent-sign PNG. */
    public record PercentCounter(List<byte[]> digitPngs, byte[] percentSignPng,
                                 int x, int y, int digitWidth, int digitHeight, int spacing,
                                 int colorArgb, float scale, boolean shadow) {}
}
