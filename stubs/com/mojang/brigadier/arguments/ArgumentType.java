// Stands in for Brigadier (served by no registry here): how an argument is read from the input.

package com.mojang.brigadier.arguments;

public interface ArgumentType<T> {
    /** Reads the value, or throws IllegalArgumentException with a message for the user. */
    T parse(String text);

    /** Whether the argument takes the rest of the line rather than one word. */
    default boolean isGreedy() {
        return false;
    }
}
