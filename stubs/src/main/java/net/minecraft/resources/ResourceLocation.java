// Stand-in for Minecraft (the host program), not the game's code.
package net.minecraft.resources;

/** A namespaced id such as minecraft:stone. */
public record ResourceLocation(String namespace, String path) {

    public ResourceLocation {
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9/._-]+")) {
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in location: " + namespace + ":" + path);
        }
    }

    /** Parses namespace:path; the namespace is minecraft when absent. */
    public ResourceLocation(String id) {
        // ":stone" throws here; the game reads it as minecraft:stone.
        this(id.contains(":") ? id.substring(0, id.indexOf(':')) : "minecraft",
                id.substring(id.indexOf(':') + 1));
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
