// Stand-in for Minecraft's ServerCommandSource: the console (player null) or a player; keeps what it is told.

package net.minecraft;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

/**
 * Records feedback as plain lines; unlike Minecraft, it ignores broadcastToOps here, so no other
 * operator is told.
 */
public final class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final class_12096 permissions;
    private final List<String> output;

    public class_2168(MinecraftServer server, class_3222 player, class_12096 permissions, List<String> output) {
        this.server = server;
        this.player = player;
        this.permissions = permissions;
        this.output = output;
    }

    public class_3222 method_44023() {
        return player;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public class_12096 method_75037() {
        return permissions;
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        output.add(feedback.get().getString());
    }

    public void method_9213(class_2561 error) {
        output.add("error: " + error.getString());
    }
}
