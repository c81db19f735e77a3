/*
 * Holds the leaderboard settings (on/off switch, global display limit, zero-death and rank flags,
 * title) and per-player limit overrides as static state, mirrored to deathcore.json in the Fabric
 * config directory. Every setter normalises its value, then rewrites the whole file through save.
 * load replaces the in-memory values from the file, or writes the current defaults when no file
 * exists. Until load runs, getters return the field initialisers.
 */
package com.yu.deathcore;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

public final class DeathcoreConfig {
    /**
     * Upper bound that clamp applies to the global limit and every per-player limit.
     */
    public static final int MAX_LIMIT = 15;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Only players with an override have a key here. A missing key means the player uses
     * displayLimit.
     */
    private static final Map<UUID, Integer> PLAYER_LIMITS = new HashMap<>();

    private static int displayLimit = 5;
    private static boolean enabled = true;
    private static boolean includeZeroDeaths;
    private static boolean showRank = true;
    private static String title = "死亡榜";

    private DeathcoreConfig() {
    }

    public static int getDisplayLimit() {
        return displayLimit;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean includeZeroDeaths() {
        return includeZeroDeaths;
    }

    public static boolean showRank() {
        return showRank;
    }

    public static String getTitle() {
        return title;
    }

    /** Returns null when the player follows the global display limit. */
    public static Integer getPlayerLimit(UUID playerId) {
        return PLAYER_LIMITS.get(playerId);
    }

    /**
     * Per-player value wins over the global one: with displayLimit 5 and an override of 12, the
     * result is 12. Without an override, it is 5.
     */
    public static int getEffectiveLimit(UUID playerId) {
        return PLAYER_LIMITS.getOrDefault(playerId, displayLimit);
    }

    /**
     * The value is clamped to 0..15 before storing, so 20 becomes 15 and -3 becomes 0.
     */
    public static void setDisplayLimit(int value) {
        displayLimit = clamp(value);
        save();
    }

    public static void setEnabled(boolean value) {
        enabled = value;
        save();
    }

    public static void setIncludeZeroDeaths(boolean value) {
        includeZeroDeaths = value;
        save();
    }

    public static void setShowRank(boolean value) {
        showRank = value;
        save();
    }

    public static void setTitle(String value) {
        title = sanitizeTitle(value);
        save();
    }

    public static void setPlayerLimit(UUID playerId, int value) {
        PLAYER_LIMITS.put(playerId, clamp(value));
        save();
    }

    public static void resetPlayerLimit(UUID playerId) {
        PLAYER_LIMITS.remove(playerId);
        save();
    }

    public static void load() {
        Path path = configPath();
        // A first run therefore creates the file with the current in-memory values.
        if (!Files.exists(path)) {
            save();
            return;
        }

        try {
            JsonObject root = GSON.fromJson(Files.readString(path), JsonObject.class);
            // Gson yields null for an empty file. Every field, including the player limits, is
            // then left as it was.
            if (root == null) {
                return;
            }

            displayLimit = readInt(root, "display_limit", displayLimit);
            enabled = readBoolean(root, "enabled", enabled);
            includeZeroDeaths = readBoolean(root, "include_zero_deaths", includeZeroDeaths);
            showRank = readBoolean(root, "show_rank", showRank);
            if (root.has("title")) {
                // An explicit JSON null resets the title to the default through sanitizeTitle.
                title = sanitizeTitle(root.get("title").isJsonNull() ? null : root.get("title").getAsString());
            }

            // Cleared before reading, so a file without a player_limits object leaves no overrides
            // at all.
            PLAYER_LIMITS.clear();
            if (root.has("player_limits") && root.get("player_limits").isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("player_limits").entrySet()) {
                    try {
                        // A bad UUID key or a non-numeric value skips only that entry. Valid
                        // neighbours still load.
                        PLAYER_LIMITS.put(UUID.fromString(entry.getKey()), clamp(entry.getValue().getAsInt()));
                    } catch (RuntimeException ignored) {
                        Deathcore.LOGGER.warn("Ignored invalid player limit entry: {}", entry.getKey());
                    }
                }
            }
        } catch (Exception exception) {
            // Fields assigned before the failing step keep their new values. The rest keep what
            // they held.
            Deathcore.LOGGER.warn("Failed to read deathcore.json; defaults are being used", exception);
        }
    }

    public static void save() {
        Path path = configPath();
        try {
            Files.createDirectories(path.getParent());

            JsonObject root = new JsonObject();
            root.addProperty("enabled", enabled);
            root.addProperty("display_limit", displayLimit);
            root.addProperty("include_zero_deaths", includeZeroDeaths);
            root.addProperty("show_rank", showRank);
            root.addProperty("title", title);

            JsonObject limits = new JsonObject();
            // Iteration order of a HashMap decides key order in the file.
            PLAYER_LIMITS.forEach((uuid, limit) -> limits.addProperty(uuid.toString(), limit));
            root.add("player_limits", limits);

            // Write to a sibling file first, then move it over the real config
            Path temporary = path.resolveSibling(path.getFileName() + ".tmp");
            Files.writeString(temporary, GSON.toJson(root));
            try {
                // Readers see either the old file or the complete new one. If the atomic move
                // throws, the plain replacing move below is tried instead.
                Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
            } catch (IOException ignored) {
                Files.move(temporary, path, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException exception) {
            // Failures are only logged, so a setter's in-memory change stays in effect even when
            // the file was not written.
            Deathcore.LOGGER.warn("Failed to save deathcore.json", exception);
        }
    }

    private static int readInt(JsonObject root, String key, int fallback) {
        try {
            // Absent keys and values that can't be read as a number return the fallback. Present
            // values are clamped like setter input.
            return root.has(key) ? clamp(root.get(key).getAsInt()) : fallback;
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    private static boolean readBoolean(JsonObject root, String key, boolean fallback) {
        try {
            return root.has(key) ? root.get(key).getAsBoolean() : fallback;
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    private static int clamp(int value) {
        // Inner min caps at MAX_LIMIT, outer max lifts negatives to 0.
        return Math.max(0, Math.min(MAX_LIMIT, value));
    }

    private static String sanitizeTitle(String value) {
        // Null and whitespace-only input both fall back to the default title. Other input is
        // stripped of surrounding whitespace.
        String clean = value == null ? "死亡榜" : value.strip();
        if (clean.isEmpty()) {
            return "死亡榜";
        }
        // Length counts UTF-16 chars, so a 40-char title keeps its first 32.
        return clean.length() > 32 ? clean.substring(0, 32) : clean;
    }

    private static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("deathcore.json");
    }
}
