// Stands in for Brigadier (served by no registry here): a node that reads a named argument.

package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;

/**
 * Parses its argument when matched; unlike Brigadier, a failed parse throws at once rather than
 * letting sibling branches be tried.
 */
public final class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    private final String name;
    private final ArgumentType<T> type;

    private RequiredArgumentBuilder(String name, ArgumentType<T> type) {
        this.name = name;
        this.type = type;
    }

    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) {
        return new RequiredArgumentBuilder<>(name, type);
    }

    @Override
    protected RequiredArgumentBuilder<S, T> getThis() {
        return this;
    }

    @Override
    public boolean isGreedy() {
        return type.isGreedy();
    }

    @Override
    public boolean accept(String text, CommandContext<S> context) {
        context.putArgument(name, type.parse(text));
        return true;
    }
}
