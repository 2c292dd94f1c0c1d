// Stand-in for Minecraft's registries (the host program), not the game's code.
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Map<ResourceLocation, T> entries = new HashMap<>();

    public void register(ResourceLocation id, T value) {
        entries.put(id, value);
    }

    /** containsKey */
    public boolean m_7804_(ResourceLocation id) {
        return entries.containsKey(id);
    }

    /** get */
    public T m_7745_(ResourceLocation id) {
        // Unknown ids give null; the game's block registry gives air.
        return entries.get(id);
    }
}
