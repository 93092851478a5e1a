// Stand-in for Minecraft 26.1's texture manager: a registry of textures by identifier.
package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

public class TextureManager {
    private final Map<Identifier, DynamicTexture> byPath = new HashMap<>();

    public void register(Identifier id, DynamicTexture texture) {
        // This stub simply replaces the entry, unlike the game's manager, which closes the texture
        // it replaces.
        byPath.put(id, texture);
    }

    public void release(Identifier id) {
        byPath.remove(id);
    }

    public DynamicTexture getTexture(Identifier id) {
        return byPath.get(id);
    }
}
