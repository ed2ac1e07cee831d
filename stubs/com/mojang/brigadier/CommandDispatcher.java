// Stand-in for Brigadier's CommandDispatcher: walks the words of a command down the registered
// nodes. A word that matches no child the source may use, or a last node with nothing to run, is
// an error.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, s -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.children.removeIf(c -> c.name.equals(node.name));
        root.children.add(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        CommandNode<S> node = root;
        Map<String, Object> args = new HashMap<>();
        for (String word : input.trim().split("\\s+")) {
            CommandNode<S> next = null;
            for (CommandNode<S> child : node.children) {
                if (!child.requirement.test(source)) continue;
                if (child.type == null ? child.name.equals(word) : next == null) {
                    next = child;
                    if (child.type == null) break;
                }
            }
            if (next == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error: " + input);
            if (next.type != null) args.put(next.name, next.type.parse(word));
            node = next;
        }
        if (node.command == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error: " + input);
        return node.command.run(new CommandContext<>(source, args));
    }
}
