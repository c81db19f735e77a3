// Stand-in for Minecraft's ScoreboardObjective.

package net.minecraft;

/**
 * Unlike Minecraft, renaming through method_1121 here notifies no scoreboard.
 */
public final class class_266 {
    private final String name;
    private final class_274 criterion;
    private class_2561 displayName;

    class_266(String name, class_274 criterion, class_2561 displayName) {
        this.name = name;
        this.criterion = criterion;
        this.displayName = displayName;
    }

    public String getName() {
        return name;
    }

    public class_274 method_1116() {
        return criterion;
    }

    public class_2561 getDisplayName() {
        return displayName;
    }

    public void method_1121(class_2561 displayName) {
        this.displayName = displayName;
    }
}
