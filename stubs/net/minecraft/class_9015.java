package net.minecraft;

/** Stand-in for Minecraft's ScoreHolder: anything a score can belong to, known by its name. */
public interface class_9015 {
    String method_5820();

    static class_9015 method_55422(String name) {
        return () -> name;
    }
}
