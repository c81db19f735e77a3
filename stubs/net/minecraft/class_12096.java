package net.minecraft;

/** Stand-in for Minecraft's permission set of a command source. */
public interface class_12096 {
    boolean hasPermission(class_12099 permission);
}
