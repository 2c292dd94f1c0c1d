// Stand-in for Brigadier (part of the Minecraft host), not the real library.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** How many characters at the start of the input this argument takes; 0 when it takes none. */
    int read(String input);

    T parse(String text) throws CommandSyntaxException;
}
