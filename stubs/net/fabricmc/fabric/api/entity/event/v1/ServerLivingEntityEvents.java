// Stand-in for Fabric API's living entity events.

package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1309;

/**
 * Unlike in Fabric API, the damage source here is a plain Object.
 */
public final class ServerLivingEntityEvents {
    public static final Event<AfterDeath> AFTER_DEATH = new Event<>(listeners -> (entity, damageSource) ->
            listeners.forEach(listener -> listener.afterDeath(entity, damageSource)));

    private ServerLivingEntityEvents() {
    }

    public interface AfterDeath {
        void afterDeath(class_1309 entity, Object damageSource);
    }
}
