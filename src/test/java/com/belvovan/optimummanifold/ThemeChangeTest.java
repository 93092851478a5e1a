/*
 * Enables a pack with a background image through options.txt and draws a loading overlay frame. It
 * then changes the packs through Options.updateResourcePacks and draws the same overlay again. The
 * new frame must show the new theme's title and no images, and the old background texture must no
 * longer be registered with the texture manager.
 */
package com.belvovan.optimummanifold;

import static com.belvovan.optimummanifold.TestGame.blits;
import static com.belvovan.optimummanifold.TestGame.frame;
import static com.belvovan.optimummanifold.TestGame.texts;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphicsExtractor.Call;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A theme picked in game reaches the next overlay frame. */
class ThemeChangeTest {
    @TempDir Path game;

    @Test
    void switchingThemeDrawsTheNewOneAndReleasesTheOldTextures() throws IOException {
        TestGame.at(game);
        TestGame.pack("Art", "{\"background\": {\"image\": \"bg.png\"}, \"title\": {\"text\": \"Art\"}}");
        TestGame.write("Art", "bg.png", TestGame.png(8, 8));
        Files.writeString(game.resolve("options.txt"),
                "resourcePacks:[\"vanilla\",\"file/OptimumRealism-FrontierEdition.zip\",\"file/Art\"]\n");
        Options options = new Options(game);
        LoadingOverlay overlay = new LoadingOverlay(new TestGame.Reload(0.5F, false));

        List<Call> before = frame(ctx -> overlay.extractRenderState(ctx, 0, 0, 0));
        assertTrue(texts(before).contains("Art"));
        // Key under which the decoded background image is registered.
        Identifier background = Identifier.fromNamespaceAndPath("optimummanifold", "runtime/background");
        TextureManager textures = Minecraft.getInstance().getTextureManager();
        assertNotNull(textures.getTexture(background));

        // The same overlay object is reused, so the change must reach it through the enabled
        // packs, not through a new instance.
        options.updateResourcePacks(List.of("vanilla", "file/OptimumRealism-Synthwave.zip"));
        List<Call> after = frame(ctx -> overlay.extractRenderState(ctx, 0, 0, 0));
        assertTrue(texts(after).contains("Synthwave"));
        assertEquals(List.of(), blits(after));
        assertNull(textures.getTexture(background));
    }
}
