/*
 * Keeps a per-player sidebar leaderboard of death counts in step with the server scoreboard.
 * Callbacks registered by startUpdater redraw it every 100 ticks. They also redraw it at the next
 * tick end after scheduleUpdate or a player join, while forceUpdate redraws at once using the last
 * server seen. Each pass reads totals from one deathCount objective and sorts them once. It then
 * fills each online player's own objective up to that player's limit and sends it only to them.
 * All state is static and is reset when the server stops.
 */
package com.yu.deathcore;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_269;
import net.minecraft.class_2736;
import net.minecraft.class_274;
import net.minecraft.class_2751;
import net.minecraft.class_2757;
import net.minecraft.class_3222;
import net.minecraft.class_8646;
import net.minecraft.class_9013;
import net.minecraft.class_9015;
import net.minecraft.server.MinecraftServer;

public final class DeathDisplayUpdater {
    private static final String TOTAL_OBJECTIVE = "deathcore_total";
    /**
     * Prefix of each viewer's private objective name; objectiveName adds 13 characters of the
     * UUID, giving 16 in all.
     */
    private static final String DISPLAY_PREFIX = "dc_";
    /**
     * Ticks between periodic refreshes; at the normal 20 ticks per second that is every 5 seconds.
     */
    private static final int UPDATE_INTERVAL = 100;

    /**
     * Last server seen by a tick or join callback; null before the first one and after a stop,
     * when forceUpdate does nothing.
     */
    private static MinecraftServer server;
    private static int tickCounter;
    /**
     * Set by deaths, joins and scheduleUpdate and cleared by the next tick-end pass, so several
     * requests in one tick give a single update.
     */
    private static boolean updatePending;
    /**
     * Limits the incompatible-objective warning to once per server run, since getTotalObjective
     * runs on every update.
     */
    private static boolean warnedAboutIncompatibleTotalObjective;

    private DeathDisplayUpdater() {
    }

    public static void startUpdater() {
        // Static fields outlive a server, so they are reset here; otherwise a later server could
        // start with a stale reference, a pending update or a suppressed warning.
        ServerLifecycleEvents.SERVER_STOPPED.register(stoppedServer -> {
            server = null;
            tickCounter = 0;
            updatePending = false;
            warnedAboutIncompatibleTotalObjective = false;
        });

        ServerTickEvents.END_SERVER_TICK.register(currentServer -> {
            server = currentServer;
            tickCounter++;

            // Example: with the counter at 40 and an update pending, this pass runs and resets the
            // counter to 0, so the next periodic pass comes 100 ticks later.
            if (updatePending || tickCounter >= UPDATE_INTERVAL) {
                tickCounter = 0;
                updatePending = false;
                updateAll(currentServer);
            }
        });

        // A join marks an update pending so the newcomer sees the board at the next tick end
        // rather than up to 100 ticks later.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, currentServer) -> {
            server = currentServer;
            updatePending = true;
        });
    }

    /**
     * Defers the work to the tick callback instead of redrawing inside the caller; the death
     * listener uses this path.
     */
    public static void scheduleUpdate() {
        updatePending = true;
    }

    /**
     * Redraws immediately on the calling thread; the commands use it so their changes show at
     * once.
     */
    public static void forceUpdate() {
        if (server != null) {
            updateAll(server);
        }
    }

    /**
     * Lookup order: the objective named deathcore_total if its criterion is deathCount; otherwise
     * the first objective with that criterion. Failing both, it uses deathcore_total, or
     * deathcore_total_tracked when that name is already taken by another criterion. The fallback
     * found by name is returned without checking its criterion.
     */
    public static class_266 getTotalObjective(class_269 scoreboard) {
        class_266 objective = scoreboard.method_1170(TOTAL_OBJECTIVE);
        if (objective != null && objective.method_1116() == class_274.field_1456) {
            return objective;
        }
        // Only a wrongly typed objective under the preferred name triggers the warning; a missing
        // one does not.
        if (objective != null && !warnedAboutIncompatibleTotalObjective) {
            Deathcore.LOGGER.warn(
                    "Objective {} is not a deathCount objective; using another deathCount objective or creating {}_tracked instead",
                    TOTAL_OBJECTIVE, TOTAL_OBJECTIVE);
            warnedAboutIncompatibleTotalObjective = true;
        }

        for (class_266 candidate : scoreboard.method_1151()) {
            if (candidate.method_1116() == class_274.field_1456) {
                return candidate;
            }
        }

        // Example: if deathcore_total exists with another criterion, the fallback becomes
        // deathcore_total_tracked and the foreign objective is left alone.
        String fallbackName = objective == null ? TOTAL_OBJECTIVE : TOTAL_OBJECTIVE + "_tracked";
        class_266 fallback = scoreboard.method_1170(fallbackName);
        if (fallback != null) {
            return fallback;
        }

        // Once this objective is created, later passes find it, or another deathCount objective,
        // in the loop above.
        return scoreboard.method_1168(fallbackName, class_274.field_1456, class_2561.method_43470("Total Deaths"),
                class_274.class_275.field_1472, false, null);
    }

    private static void updateAll(MinecraftServer currentServer) {
        class_269 scoreboard = currentServer.method_3845();
        class_266 totalObjective = getTotalObjective(scoreboard);
        // With no total objective there is nothing to rank, so no viewer's board is touched.
        if (totalObjective == null) {
            return;
        }

        // Totals are collected and sorted once per pass and shared by every viewer; only the
        // cut-off differs per viewer.
        List<DeathEntry> deaths = collectDeaths(scoreboard, totalObjective, currentServer.method_3760().method_14571());
        for (class_3222 viewer : currentServer.method_3760().method_14571()) {
            int limit = DeathcoreConfig.getEffectiveLimit(viewer.method_5667());
            // Each viewer owns one objective named from their UUID, made on first use and reused
            // after.
            class_266 display = getOrCreateDisplayObjective(scoreboard, viewer);
            fillDisplay(scoreboard, display, deaths, limit);

            // With the board off or a limit of 0, the viewer's sidebar is cleared, but the
            // objective is still filled. The packets go only to this viewer, so each player sees
            // only their own objective.
            class_266 selected = DeathcoreConfig.isEnabled() && limit > 0 ? display : null;
            if (selected != null) {
                // The server syncs no objective that is in no display slot, so the viewer's client
                // gets a fresh copy of it (removed, then added) and its lines before it is shown.
                viewer.field_13987.method_14364(new class_2751(display, 1));
                viewer.field_13987.method_14364(new class_2751(display, 0));
                // Only the lines fillDisplay just kept still have a score in this objective, so
                // exactly the visible lines are sent; the score packet names the objective through
                // objectiveName, the same name display was looked up under.
                for (class_9015 holder : scoreboard.method_1178()) {
                    class_9013 score = scoreboard.method_55430(holder, display);
                    if (score != null) {
                        viewer.field_13987.method_14364(new class_2757(holder.method_5820(), objectiveName(viewer),
                                score.method_55397(), Optional.empty(), Optional.empty()));
                    }
                }
            }
            // Sent in both cases: the display objective when shown, or null to empty this viewer's
            // sidebar.
            viewer.field_13987.method_14364(new class_2736(class_8646.field_45157, selected));
        }
    }

    private static List<DeathEntry> collectDeaths(class_269 scoreboard, class_266 totalObjective,
            List<class_3222> onlinePlayers) {
        List<DeathEntry> entries = new ArrayList<>();
        // Holds the names already listed, so online players with a stored score are not added a
        // second time with zero.
        Set<String> seen = new HashSet<>();
        for (class_9015 holder : scoreboard.method_1178()) {
            class_9013 score = scoreboard.method_55430(holder, totalObjective);
            if (score == null) {
                continue;
            }
            int value = score.method_55397();
            // Scores of zero or below are dropped unless zero-death players are wanted.
            if (value <= 0 && !DeathcoreConfig.includeZeroDeaths()) {
                continue;
            }
            entries.add(new DeathEntry(holder.method_5820(), value));
            seen.add(holder.method_5820());
        }
        // Online players with no score at all appear with 0 when zero deaths are included; offline
        // players without a score never do.
        if (DeathcoreConfig.includeZeroDeaths()) {
            for (class_3222 player : onlinePlayers) {
                String name = player.method_5820();
                if (seen.add(name)) {
                    entries.add(new DeathEntry(name, 0));
                }
            }
        }
        // Most deaths first, ties by name ignoring case: carl 5, bob 3, Alice 3 sort to carl,
        // Alice, bob.
        entries.sort(Comparator.comparingInt(DeathEntry::deaths).reversed()
                .thenComparing(DeathEntry::name, String.CASE_INSENSITIVE_ORDER));
        return entries;
    }

    private static class_266 getOrCreateDisplayObjective(class_269 scoreboard, class_3222 viewer) {
        String name = objectiveName(viewer);
        class_266 objective = scoreboard.method_1170(name);
        // A new objective starts with a zero count in its title; fillDisplay sets the real title
        // right after.
        if (objective == null) {
            objective = scoreboard.method_1168(name, class_274.field_1468, title(0), class_274.class_275.field_1472,
                    false, null);
        }
        return objective;
    }

    private static void fillDisplay(class_269 scoreboard, class_266 objective, List<DeathEntry> deaths, int limit) {
        // Example: a limit of 10 with 4 entries shows 4 lines; a limit of 0 shows none, and every
        // old line is removed below.
        int visible = Math.min(limit, deaths.size());
        Set<String> keep = new HashSet<>();
        for (int index = 0; index < visible; index++) {
            DeathEntry entry = deaths.get(index);
            // With ranks on, the line text includes the position, so a player moving from 2 to 1
            // becomes a new line "1. name" and the old line is dropped below.
            String line = DeathcoreConfig.showRank() ? (index + 1) + ". " + entry.name() : entry.name();
            keep.add(line);
            scoreboard.method_1180(class_9015.method_55422(line), objective).method_55410(entry.deaths());
        }
        // Removes lines left from earlier passes that are no longer in the top list, such as
        // players who dropped out or rank-prefixed names that changed.
        for (class_9015 holder : scoreboard.method_1178()) {
            if (!keep.contains(holder.method_5820()) && scoreboard.method_55430(holder, objective) != null) {
                scoreboard.method_1155(holder, objective);
            }
        }
        // The count in the title is the number of lines shown, not the number of players with
        // deaths.
        objective.method_1121(title(visible));
    }

    private static class_2561 title(int visible) {
        // Shows the configured title followed by the shown count in parentheses, each in its own
        // colour.
        return class_2561.method_43470(DeathcoreConfig.getTitle())
                .method_27692(class_124.field_1061)
                .method_10852(class_2561.method_43470(" (" + visible + ")").method_27692(class_124.field_1068));
    }

    private static String objectiveName(class_3222 viewer) {
        // A UUID string has 36 characters; without its 4 hyphens 32 hex digits remain, and the
        // first 13 follow the prefix, e.g. 123e4567-e89b-12d3-… gives dc_123e4567e89b1.
        String compact = viewer.method_5667().toString().replace("-", "");
        return DISPLAY_PREFIX + compact.substring(0, 13);
    }

    /**
     * One ranked row: the score holder's name and its death total.
     */
    private record DeathEntry(String name, int deaths) {
    }
}
