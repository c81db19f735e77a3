// Stands in for Brigadier (served by no registry here): a node that matches one fixed word.

package com.mojang.brigadier.builder;

import com.mojang.brigadier.context.CommandContext;

public final class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {
    private final String literal;

    private LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    public boolean accept(String text, CommandContext<S> context) {
        return literal.equals(text);
    }
}
