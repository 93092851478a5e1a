// Stand-in for Minecraft 26.1's GUI render-state extractor. It is no renderer: it records each
// draw call, with the pose's translation and scale, so a run can print it and a test can read it.
package net.minecraft.client.gui;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
    /** One recorded call; {@code label} is the text drawn or the texture blitted. */
    public record Call(String kind, String label, int x, int y, int width, int height, int color,
                       float translateX, float translateY, float scale) {
        @Override
        public String toString() {
            String at = kind + " " + (label == null ? "" : "'" + label + "' ") + "at " + x + "," + y;
            if (width != 0 || height != 0) at += " size " + width + "x" + height;
            if (color != 0) at += String.format(" colour #%08X", color);
            if (translateX != 0 || translateY != 0 || scale != 1) {
                at += " pose " + translateX + "," + translateY + " x" + scale;
            }
            return at;
        }
    }

    private final int guiWidth;
    private final int guiHeight;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);
    private final List<Call> calls = new ArrayList<>();

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public int guiWidth() {
        return guiWidth;
    }

    public int guiHeight() {
        return guiHeight;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void nextStratum() {
        record("stratum", null, 0, 0, 0, 0, 0);
    }

    /**
     * Reversed corners record a negative size; the game's fill takes its two corners in either
     * order.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
        record("fill", null, x1, y1, x2 - x1, y2 - y1, color);
    }

    /**
     * The pipeline is ignored and u, v are cut to whole numbers; the game's blit draws with that
     * pipeline at fractional u, v.
     */
    public void blit(RenderPipeline pipeline, Identifier texture, int x, int y, float u, float v,
                     int width, int height, int textureWidth, int textureHeight) {
        record("blit", texture + " uv " + (int) u + "," + (int) v + " of " + textureWidth + "x" + textureHeight,
                x, y, width, height, 0);
    }

    public void text(Font font, String text, int x, int y, int color, boolean shadow) {
        record(shadow ? "text+shadow" : "text", text, x, y, font.width(text), 9, color);
    }

    private void record(String kind, String label, int x, int y, int width, int height, int color) {
        calls.add(new Call(kind, label, x, y, width, height, color, pose.m20(), pose.m21(), pose.m00()));
    }

    public List<Call> calls() {
        return calls;
    }
}
