// Stand-in for Minecraft's objective packet: mode 0 adds the objective on the client, 1 removes it.

package net.minecraft;

public record class_2751(String name, class_2561 title, int mode) {
    public class_2751(class_266 objective, int mode) {
        this(objective.getName(), objective.getDisplayName(), mode);
    }
}
