// Stands in for Brigadier (served by no registry here): a whole number within bounds.

package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;

/**
 * Reads a whole number within bounds; unlike Brigadier, which throws CommandSyntaxException, bad
 * text and out-of-range values throw IllegalArgumentException here.
 */
public final class IntegerArgumentType implements ArgumentType<Integer> {
    private final int minimum;
    private final int maximum;

    private IntegerArgumentType(int minimum, int maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Integer parse(String text) {
        int value;
        try {
            value = Integer.parseInt(text);
        } catch (NumberFormatException exception) {
            throw new IllegalArgumentException("Expected a whole number, found " + text);
        }
        if (value < minimum || value > maximum) {
            throw new IllegalArgumentException(
                    "The number must be from " + minimum + " to " + maximum + ", found " + value);
        }
        return value;
    }
}
