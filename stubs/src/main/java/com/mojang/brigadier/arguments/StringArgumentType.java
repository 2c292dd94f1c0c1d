// Stand-in for Brigadier (part of the Minecraft host), not the real library.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

public class StringArgumentType implements ArgumentType<String> {

    /** Takes the whole rest of the line. */
    public static StringArgumentType greedyString() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public int read(String input) {
        return input.length();
    }

    @Override
    public String parse(String text) {
        return text;
    }
}
