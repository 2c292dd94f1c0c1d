// Stand-in for Brigadier (part of the Minecraft host), not the real library.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** Holds the registered command trees and runs a typed line through them. */
public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    /** Registers a root command; one registered again under the same name replaces it. */
    public void register(LiteralArgumentBuilder<S> command) {
        // Replaces the old tree; real Brigadier merges a same-named literal's children into it.
        roots.put(command.getLiteral(), command);
    }

    public boolean hasRoot(String name) {
        return roots.containsKey(name);
    }

    /** Parses the line node by node and runs the command of the node it ends on. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        Collection<? extends ArgumentBuilder<S, ?>> children = roots.values();
        ArgumentBuilder<S, ?> node = null;
        String rest = input.strip();
        while (!rest.isEmpty()) {
            ArgumentBuilder<S, ?> next = null;
            int taken = 0;
            for (ArgumentBuilder<S, ?> child : children) {
                taken = child.read(rest, arguments);
                if (taken > 0) {
                    next = child;
                    break;
                }
            }
            if (next == null) {
                throw new CommandSyntaxException((node == null ? "Unknown command: " : "Incorrect argument: ") + input);
            }
            node = next;
            children = node.getChildren();
            rest = rest.substring(taken).strip();
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
