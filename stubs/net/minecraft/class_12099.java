// Stand-in for Minecraft's DefaultPermissions: the one permission the mod asks for.

package net.minecraft;

public final class class_12099 {
    /** GAMEMASTERS: the operator permission. */
    public static final class_12099 field_63210 = new class_12099();

    private class_12099() {
    }
}
