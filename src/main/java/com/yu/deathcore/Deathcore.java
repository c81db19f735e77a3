/*
 * Serves as the mod entry point. It loads the configuration first so the other parts start from
 * stored settings. It then registers the death listener, the tick-driven updater and, on each
 * command registration, the /deathcore command tree.
 */
package com.yu.deathcore;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class Deathcore implements ModInitializer {
    public static final String MOD_ID = "deathcore";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        DeathcoreConfig.load();
        DeathEventListener.register();
        DeathDisplayUpdater.startUpdater();
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                DeathcoreCommand.register(dispatcher));
        LOGGER.info("Deathcore 1.3.0 initialized (server-side, Geyser-friendly)");
    }
}
