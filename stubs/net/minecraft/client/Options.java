// Stand-in for Minecraft 26.1's options: only the resource pack list of options.txt.
package net.minecraft.client;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class Options {
    private final Path optionsFile;
    public List<String> resourcePacks = new ArrayList<>();

    public Options(Path gameDirectory) {
        this.optionsFile = gameDirectory.resolve("options.txt");
        load();
    }

    public void load() {
        try {
            if (!Files.exists(optionsFile)) return;
            for (String line : Files.readAllLines(optionsFile)) {
                if (!line.startsWith("resourcePacks:")) continue;
                resourcePacks = new ArrayList<>();
                JsonParser.parseString(line.substring("resourcePacks:".length()))
                        .getAsJsonArray().forEach(id -> resourcePacks.add(id.getAsString()));
            }
        } catch (IOException e) {
            // A failed read throws in this stub; the game's options log the failure and carry on.
            throw new UncheckedIOException(e);
        }
    }

    /** Applies the pack list that the player picked; the game takes it from its pack repository. */
    public void updateResourcePacks(List<String> selectedPackIds) {
        resourcePacks = new ArrayList<>(selectedPackIds);
    }
}
