// Stand-in for Minecraft's permission set of a command source.

package net.minecraft;

public interface class_12096 {
    boolean hasPermission(class_12099 permission);
}
