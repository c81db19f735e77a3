// Stand-in for Minecraft's dedicated server, with no network, world or rendering: it loads the
// mods as Fabric Loader would, lets players join and die, ticks, and runs commands through the
// dispatcher. main() reads console lines from standard input (see README.md).

package net.minecraft.server;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_12096;
import net.minecraft.class_12099;
import net.minecraft.class_1309;
import net.minecraft.class_2168;
import net.minecraft.class_266;
import net.minecraft.class_274;
import net.minecraft.class_2995;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_9013;

public class MinecraftServer {
    private final class_2995 scoreboard = new class_2995();
    private final class_3324 playerManager = new class_3324();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final Set<String> operators = new HashSet<>();

    public MinecraftServer() {
        FabricLoader.getInstance().loadMods();
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
    }

    public class_2995 method_3845() {
        return scoreboard;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    /** The player joins with the offline-mode UUID of the name, so one who comes back keeps it. */
    public class_3222 join(String name) {
        if (find(name).isPresent()) {
            throw new IllegalArgumentException(name + " is already online");
        }
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        class_3222 player = new class_3222(uuid, name);
        playerManager.method_14571().add(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, null, this);
        return player;
    }

    /** Grants the operator permission to the player of that name. */
    public void op(String name) {
        operators.add(name);
    }

    public class_3222 player(String name) {
        return find(name).orElseThrow(() -> new IllegalArgumentException(name + " is not online"));
    }

    private Optional<class_3222> find(String name) {
        return playerManager.method_14571().stream().filter(player -> player.method_5820().equals(name)).findFirst();
    }

    /** A player's death adds 1 to each of its deathCount scores; then the death event fires. */
    public void die(class_1309 entity) {
        if (entity instanceof class_3222 player) {
            for (class_266 objective : scoreboard.method_1151()) {
                if (objective.method_1116() == class_274.field_1456) {
                    class_9013 score = scoreboard.method_1180(player, objective);
                    score.method_55410(score.method_55397() + 1);
                }
            }
        }
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(entity, null);
    }

    public void tick(int count) {
        for (int tick = 0; tick < count; tick++) {
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        }
    }

    /** Runs a command as the console (an operator) and returns its feedback and errors. */
    public List<String> command(String input) {
        return execute(null, permission -> true, input);
    }

    /** Runs a command as that player, an operator only after op(). */
    public List<String> commandAs(String name, String input) {
        return execute(player(name), permission -> permission == class_12099.field_63210 && operators.contains(name),
                input);
    }

    private List<String> execute(class_3222 player, class_12096 permissions, String input) {
        List<String> output = new ArrayList<>();
        try {
            dispatcher.execute(input, new class_2168(this, player, permissions, output));
        } catch (IllegalArgumentException exception) {
            output.add("error: " + exception.getMessage());
        }
        return output;
    }

    /** The title of what the player's sidebar shows, then its lines with their scores, highest first. */
    public List<String> sidebar(String name) {
        List<String> shown = player(name).field_13987.sidebar();
        return shown.isEmpty() ? List.of(name + "'s sidebar shows nothing") : shown;
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    public static void main(String[] args) throws IOException {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        MinecraftServer server = new MinecraftServer();
        for (String line = in.readLine(); line != null && !line.strip().equals("stop"); line = in.readLine()) {
            String[] words = line.strip().split(" ", 3);
            try {
                switch (words[0]) {
                    case "join" -> server.join(words[1]);
                    case "op" -> server.op(words[1]);
                    case "die" -> server.die(server.player(words[1]));
                    case "as" -> server.commandAs(words[1], words[2])
                            .forEach(text -> out.println(words[1] + ": " + text));
                    case "tick" -> server.tick(Integer.parseInt(words[1]));
                    case "sidebar" -> server.sidebar(words[1]).forEach(out::println);
                    default -> server.command(line).forEach(out::println);
                }
            } catch (IllegalArgumentException exception) {
                out.println("error: " + exception.getMessage());
            } catch (ArrayIndexOutOfBoundsException exception) {
                out.println("error: " + words[0] + " needs more words");
            }
            server.tick(1);
        }
        server.stop();
    }
}
