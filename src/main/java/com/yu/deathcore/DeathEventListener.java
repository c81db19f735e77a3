/*
 * Hooks the after-death event and, only when the dead entity is a player, asks DeathDisplayUpdater
 * for an update at the next tick end instead of redrawing during the death.
 */
package com.yu.deathcore;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;
import net.minecraft.class_3222;

public final class DeathEventListener {
    private DeathEventListener() {
    }

    public static void register() {
        ServerLivingEntityEvents.AFTER_DEATH.register((entity, damageSource) -> {
            if (entity instanceof class_3222) {
                DeathDisplayUpdater.scheduleUpdate();
            }
        });
    }
}
