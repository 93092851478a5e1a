// Stand-in for Minecraft 26.1's in-game GUI: only counts the deferred-subtitle extractions.
package net.minecraft.client.gui;

public class Gui {
    private int deferredSubtitleExtractions;

    public void extractDeferredSubtitles() {
        deferredSubtitleExtractions++;
    }

    public int deferredSubtitleExtractions() {
        return deferredSubtitleExtractions;
    }
}
