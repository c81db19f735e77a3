// Stand-in for Minecraft's ServerPlayerEntity.

package net.minecraft;

import java.util.UUID;

public class class_3222 extends class_1309 implements class_9015 {
    public final class_3244 field_13987 = new class_3244();
    private final UUID uuid;
    private final String name;

    /**
     * Builds the player from a UUID and name alone, unlike Minecraft's ServerPlayerEntity, whose
     * constructor takes a GameProfile and a world.
     */
    public class_3222(UUID uuid, String name) {
        this.uuid = uuid;
        this.name = name;
    }

    public UUID method_5667() {
        return uuid;
    }

    @Override
    public String method_5820() {
        return name;
    }
}
