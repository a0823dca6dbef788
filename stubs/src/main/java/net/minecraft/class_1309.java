// Stand-in for Minecraft's LivingEntity (class_1309): not the game's code.
package net.minecraft;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** An entity with health, status effects and held items. */
public abstract class class_1309 extends class_1297 {
    private final class_5132 attributes;
    private float health;
    private final Map<class_1291, class_1293> effects = new LinkedHashMap<>();
    private final Map<class_1268, class_1799> hands = new EnumMap<>(class_1268.class);
    public float field_6283;

    protected class_1309(class_1299<? extends class_1309> type, class_1937 world) {
        super(type, world);
        class_5132 defaults = class_5132.DEFAULTS.get(type);
        this.attributes = defaults != null ? defaults : new class_5132.class_5133().build();
        this.health = method_6063();
    }

    @Override
    public void method_5773() {
        super.method_5773();
        effects.values().removeIf(effect -> !effect.update());
    }

    public float method_6032() {
        return health;
    }

    public void setHealth(float value) {
        this.health = Math.max(0.0f, Math.min(method_6063(), value));
    }

    public float method_6063() {
        return (float) attributes.getValue(class_5134.field_23716);
    }

    public boolean method_29504() {
        return health <= 0.0f;
    }

    @Override
    public boolean method_5805() {
        return !method_31481() && health > 0.0f;
    }

    /** Takes the damage from health; at zero health the entity dies. */
    @Override
    public boolean method_5643(class_1282 source, float amount) {
        if (method_5655() || method_29504() || method_37908().field_9236) {
            return false;
        }
        setHealth(health - amount);
        if (method_29504()) {
            onDeath(source);
        }
        return true;
    }

    @Override
    public void method_5768() {
        method_5643(new class_1282("genericKill", null), Float.MAX_VALUE);
    }

    protected void onDeath(class_1282 source) {
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        method_31472();
    }

    public boolean method_6092(class_1293 effect) {
        effects.put(effect.getEffectType(), effect);
        return true;
    }

    public boolean method_6016(class_1291 type) {
        return effects.remove(type) != null;
    }

    public boolean method_6059(class_1291 type) {
        return effects.containsKey(type);
    }

    public Map<class_1291, class_1293> getActiveStatusEffects() {
        return effects;
    }

    public class_5819 method_6051() {
        return field_5974;
    }

    public class_1799 method_5998(class_1268 hand) {
        return hands.getOrDefault(hand, class_1799.field_8037);
    }

    public class_1799 method_6047() {
        return method_5998(class_1268.field_5808);
    }

    public class_1799 method_6079() {
        return method_5998(class_1268.field_5810);
    }

    protected void method_6087(class_1297 entity) {
    }
}
