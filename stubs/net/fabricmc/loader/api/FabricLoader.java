// Stand-in for Fabric Loader: loads the mods on the classpath once, from their fabric.mod.json,
// and tells them where config lives.

package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ModInitializer;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private boolean loaded;

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** config/ under the directory the server runs in. */
    public Path getConfigDir() {
        return Path.of("config").toAbsolutePath();
    }

    /** Creates every class under entrypoints.main and calls onInitialize(); once per process. */
    public synchronized void loadMods() {
        if (loaded) {
            return;
        }
        loaded = true;
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject entrypoints = JsonParser.parseReader(reader).getAsJsonObject()
                            .getAsJsonObject("entrypoints");
                    if (entrypoints == null || !entrypoints.has("main")) {
                        continue;
                    }
                    for (JsonElement entrypoint : entrypoints.getAsJsonArray("main")) {
                        Class<?> type = Class.forName(entrypoint.getAsString());
                        ((ModInitializer) type.getDeclaredConstructor().newInstance()).onInitialize();
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException exception) {
            throw new IllegalStateException("Could not load the mods", exception);
        }
    }
}
