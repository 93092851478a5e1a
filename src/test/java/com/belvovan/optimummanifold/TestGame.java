/*
 * Holds shared helpers for the tests. at points FMLPaths.GAMEDIR at the test's temporary folder,
 * write and pack lay out folder packs beneath it, and use switches the enabled packs. frame
 * records the calls made on one GuiGraphicsExtractor, and texts, blits and barFill pick those
 * calls apart. GAMEDIR is global, so at must run before any helper that resolves paths.
 */
package com.belvovan.optimummanifold;

import com.belvovan.optimummanifold.config.ManifoldConfigHolder;
import com.belvovan.optimummanifold.render.ManifoldRenderer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.GuiGraphicsExtractor.Call;
import net.minecraft.server.packs.resources.ReloadInstance;
import net.neoforged.fml.loading.FMLPaths;

/** A game folder on disk for one test, and one frame drawn on the stand-in host. */
final class TestGame {
    /**
     * Where the plain progress bar starts in the 640 by 360 frame; the tests expect it 12 high and
     * 320 wide when full.
     */
    static final int BAR_X = 160, BAR_Y = 240;

    /**
     * Component names match ReloadInstance's methods, so the record's accessors implement them
     * with a fixed progress and done flag.
     */
    record Reload(float getActualProgress, boolean isDone) implements ReloadInstance {}

    private TestGame() {}

    static Path at(Path folder) {
        FMLPaths.GAMEDIR.set(folder);
        return folder;
    }

    /** Writes a folder pack's file below its manifold folder, or at {@code path} from the pack root if it starts with "/". */
    static Path write(String pack, String path, byte[] bytes) {
        Path root = FMLPaths.GAMEDIR.get().resolve("resourcepacks").resolve(pack);
        Path file = path.startsWith("/") ? root.resolve(path.substring(1)) : root.resolve("assets/minecraft/optimumrealism").resolve(path);
        try {
            Files.createDirectories(file.getParent());
            return Files.write(file, bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    static void pack(String pack, String manifoldJson) {
        write(pack, "manifold.json", manifoldJson.getBytes());
    }

    /** Makes the given packs the enabled ones, as a theme change does. */
    static void use(String... packIds) {
        ManifoldConfigHolder.refresh(List.of(packIds));
        // Textures are invalidated as well, so the next frame does not reuse images decoded for
        // the previous theme.
        ManifoldRenderer.invalidateTextures();
    }

    static List<Call> frame(Consumer<GuiGraphicsExtractor> draw) {
        // Sized from the window, which is 640 by 360 here.
        GuiGraphicsExtractor ctx = new GuiGraphicsExtractor(Minecraft.getInstance().getWindow().getGuiScaledWidth(),
                Minecraft.getInstance().getWindow().getGuiScaledHeight());
        draw.accept(ctx);
        return ctx.calls();
    }

    static List<String> texts(List<Call> calls) {
        // Prefix match, so shadowed text of kind text+shadow counts too.
        return calls.stream().filter(c -> c.kind().startsWith("text")).map(Call::label).toList();
    }

    static List<Call> blits(List<Call> calls) {
        return calls.stream().filter(c -> c.kind().equals("blit")).toList();
    }

    /** Width of the plain bar's white fill; -1 when none is drawn. */
    static int barFill(List<Call> calls) {
        return calls.stream().filter(c -> c.kind().equals("fill") && c.y() == BAR_Y && c.height() == 12 && c.color() == 0xFFFFFFFF)
                .mapToInt(Call::width).reduce((a, b) -> b).orElse(-1);
    }

    static byte[] png(int width, int height) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A blank transparent image, since only the dimensions and a valid PNG encoding
            // matter.
            ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB), "png", out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
