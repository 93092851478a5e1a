// Stand-in for NeoForge's client start, as a short example: given a game folder, it weaves the
// mixins, constructs the @Mod class, loads the options, then draws one frame of each hooked
// screen and prints what it drew. Given a pack id too, the player then switches to that theme
// and one more overlay frame is drawn.
package net.neoforged.fml.loading.standin;

import com.belvovan.optimummanifold.OptimumManifold;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.ConnectScreen;
import net.minecraft.client.gui.screens.GenericWaitingScreen;
import net.minecraft.client.gui.screens.LevelLoadingScreen;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.client.gui.screens.ProgressScreen;
import net.minecraft.client.gui.screens.worldselection.FileFixerProgressScreen;
import net.minecraft.server.packs.resources.ReloadInstance;
import net.minecraft.util.worldupdate.UpgradeProgress;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.loading.NeoForgeLoadingOverlay;

public final class ClientStart {
    private ClientStart() {}

    public static void main(String[] args) {
        if (args.length < 1) {
            System.err.println("usage: ClientStart <game folder> [theme pack id]");
            System.exit(2);
        }
        FMLPaths.GAMEDIR.set(Path.of(args[0]));
        // Weave before any host class loads; the frames live in their own class for that reason.
        MixinWeaving.weave();
        Frames.run(args.length > 1 ? args[1] : "");
    }

    /** A reload that has reached a fixed point. */
    record Reload(float getActualProgress, boolean isDone) implements ReloadInstance {}

    private static final class Frames {
        static void run(String theme) {
            new OptimumManifold();
            Options options = new Options(FMLPaths.GAMEDIR.get());

            draw("LoadingOverlay, reload at 40%", ctx -> new LoadingOverlay(new Reload(0.4F, false)).extractRenderState(ctx, 0, 0, 0));
            draw("LoadingOverlay, reload done", ctx -> new LoadingOverlay(new Reload(0.9F, true)).extractRenderState(ctx, 0, 0, 0));
            draw("NeoForgeLoadingOverlay, reload done", ctx -> new NeoForgeLoadingOverlay(new Reload(1.0F, true)).extractRenderState(ctx, 0, 0, 0));
            LevelLoadingScreen level = new LevelLoadingScreen();
            level.tick(0.6F);
            draw("LevelLoadingScreen, smoothed toward 60%", ctx -> level.extractRenderState(ctx, 0, 0, 0));
            ProgressScreen progress = new ProgressScreen("Saving world");
            progress.progressStagePercentage(25);
            draw("ProgressScreen at 25%", ctx -> progress.extractRenderState(ctx, 0, 0, 0));
            draw("GenericWaitingScreen with loading dots", ctx -> new GenericWaitingScreen("Please wait", true).extractRenderState(ctx, 0, 0, 0));
            UpgradeProgress upgrade = new UpgradeProgress();
            upgrade.setTotalFileFixStats(new UpgradeProgress.FileFixStats(3, 4));
            draw("FileFixerProgressScreen, 3 of 4 files fixed", ctx -> new FileFixerProgressScreen(upgrade).extractRenderState(ctx, 0, 0, 0));
            draw("ConnectScreen", ctx -> new ConnectScreen().extractRenderState(ctx, 0, 0, 0));
            if (theme.isEmpty()) return;
            List<String> packs = new ArrayList<>(options.resourcePacks);
            packs.removeIf(id -> id.startsWith("file/"));
            packs.add(theme);
            options.updateResourcePacks(packs);
            draw("LoadingOverlay after switching to " + theme, ctx -> new LoadingOverlay(new Reload(0.0F, false)).extractRenderState(ctx, 0, 0, 0));
        }

        private static void draw(String what, Consumer<GuiGraphicsExtractor> frame) {
            Minecraft mc = Minecraft.getInstance();
            GuiGraphicsExtractor ctx = new GuiGraphicsExtractor(mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight());
            frame.accept(ctx);
            System.out.println("== " + what);
            ctx.calls().forEach(call -> System.out.println("   " + call));
        }
    }
}
