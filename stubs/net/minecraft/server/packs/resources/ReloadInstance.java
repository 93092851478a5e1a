// Stand-in for Minecraft 26.1's resource reload in progress.
package net.minecraft.server.packs.resources;

public interface ReloadInstance {
    float getActualProgress();

    boolean isDone();
}
