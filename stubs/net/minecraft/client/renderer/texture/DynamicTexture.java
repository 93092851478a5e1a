// Stand-in for Minecraft 26.1's dynamic texture: holds the decoded image, uploads nothing.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.util.function.Supplier;

public class DynamicTexture implements AutoCloseable {
    private final Supplier<String> label;
    private final NativeImage pixels;

    public DynamicTexture(Supplier<String> label, NativeImage pixels) {
        this.label = label;
        this.pixels = pixels;
    }

    @Override
    public void close() {
        pixels.close();
    }

    @Override
    public String toString() {
        return label.get() + " " + pixels.getWidth() + "x" + pixels.getHeight();
    }
}
