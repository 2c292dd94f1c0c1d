// Stand-in for Minecraft's registries (the host program), not the game's code.
package net.minecraft.core.registries;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class BuiltInRegistries {
    /** The block registry: the vanilla ids listed in minecraft_blocks.txt. */
    public static final Registry<Block> f_256975_ = new Registry<>();

    static {
        // Registers a plain Block for each id in a bundled list, unlike the game's typed block
        // classes.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                BuiltInRegistries.class.getResourceAsStream("/minecraft_blocks.txt"), StandardCharsets.UTF_8))) {
            reader.lines().filter(line -> !line.isBlank()).forEach(line -> {
                ResourceLocation id = new ResourceLocation(line.strip());
                f_256975_.register(id, new Block(id));
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
