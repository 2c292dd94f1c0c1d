// Stand-in for Brigadier (part of the Minecraft host), not the real library.
package com.mojang.brigadier.builder;

import java.util.Map;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    public LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public String getLiteral() {
        return literal;
    }

    @Override
    public int read(String input, Map<String, Object> arguments) {
        return input.split(" ", 2)[0].equals(literal) ? literal.length() : 0;
    }
}
