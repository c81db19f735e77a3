package net.minecraft;

/** Stand-in for Minecraft's scoreboard display slot. */
public enum class_8646 {
    field_45157
}
