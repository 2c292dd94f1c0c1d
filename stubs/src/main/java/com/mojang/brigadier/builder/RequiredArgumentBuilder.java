// Stand-in for Brigadier (part of the Minecraft host), not the real library.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;

    public RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    /**
     * Parses inside the builder, unlike Brigadier, whose builders only build nodes.
     */
    @Override
    public int read(String input, Map<String, Object> arguments) throws CommandSyntaxException {
        int taken = type.read(input);
        if (taken > 0) arguments.put(name, type.parse(input.substring(0, taken)));
        return taken;
    }
}
