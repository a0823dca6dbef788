// Stand-in for Fabric API's ServerLivingEntityEvents: not the library's code.
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1282;
import net.minecraft.class_1309;

public final class ServerLivingEntityEvents {
    public static final Event<AfterDeath> AFTER_DEATH = Event.create(listeners -> (entity, damageSource) -> {
        for (AfterDeath l : listeners) {
            l.afterDeath(entity, damageSource);
        }
    });

    @FunctionalInterface
    public interface AfterDeath {
        void afterDeath(class_1309 entity, class_1282 damageSource);
    }
}
