// Stands in for Brigadier (served by no registry here): the registered commands, and running a typed line.

package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

public final class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /**
     * Walks the tree word by word (a greedy argument takes the rest of the line); a node whose
     * requirement refuses the source counts as absent. The last node matched runs its command.
     * Unknown or incomplete input, or an argument that cannot be read, throws
     * IllegalArgumentException, and nothing runs.
     */
    public int execute(String input, S source) {
        CommandContext<S> context = new CommandContext<>(source);
        List<ArgumentBuilder<S, ?>> children = roots;
        Command<S> command = null;
        String rest = input.strip();
        while (!rest.isEmpty()) {
            int space = rest.indexOf(' ');
            ArgumentBuilder<S, ?> match = null;
            String text = rest;
            for (ArgumentBuilder<S, ?> child : children) {
                text = child.isGreedy() || space < 0 ? rest : rest.substring(0, space);
                if (child.getRequirement().test(source) && child.accept(text, context)) {
                    match = child;
                    break;
                }
            }
            if (match == null) {
                throw new IllegalArgumentException("Unknown command: " + input.strip());
            }
            rest = rest.substring(text.length()).strip();
            children = match.getArguments();
            command = match.getCommand();
        }
        if (command == null) {
            throw new IllegalArgumentException("Unknown or incomplete command: " + input.strip());
        }
        return command.run(context);
    }
}
