// Stand-in for Minecraft's ServerPlayNetworkHandler: keeps what its one player's sidebar shows.

package net.minecraft;

public final class class_3244 {
    private class_266 sidebar;

    public void method_14364(class_2736 packet) {
        if (packet.slot() == class_8646.field_45157) {
            sidebar = packet.objective();
        }
    }

    /** The objective the last sidebar packet named, or null. */
    public class_266 getSidebar() {
        return sidebar;
    }
}
