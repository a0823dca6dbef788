// Stand-in for Minecraft's EntityType (class_1299): not the game's code.
package net.minecraft;

public class class_1299<T extends class_1297> implements class_5575<class_1297, T> {
    public static final class_1299<class_1456> field_6042 = register("polar_bear", class_1456::new, class_1311.field_17715, 1.4f, 1.4f);
    public static final class_1299<class_1642> field_6051 = register("zombie", class_1642::new, class_1311.field_17715, 0.6f, 1.95f);
    public static final class_1299<class_1634> field_6059 = register("vex", class_1634::new, class_1311.field_17715, 0.4f, 0.8f);
    public static final class_1299<class_1639> field_6076 = register("wither_skeleton", class_1639::new, class_1311.field_17715, 0.7f, 2.4f);
    public static final class_1299<class_1560> field_6091 = register("enderman", class_1560::new, class_1311.field_17715, 0.6f, 2.9f);
    public static final class_1299<class_1538> field_6112 = register("lightning_bolt", class_1538::new, class_1311.field_17715, 0.0f, 0.0f);
    public static final class_1299<class_1548> CREEPER = register("creeper", class_1548::new, class_1311.field_17715, 0.6f, 1.7f);
    public static final class_1299<class_1646> VILLAGER = register("villager", class_1646::new, class_1311.field_17715, 0.6f, 1.95f);
    public static final class_1299<class_1531> ARMOR_STAND = register("armor_stand", class_1531::new, class_1311.field_17715, 0.5f, 1.975f);
    public static final class_1299<class_1542> ITEM = register("item", class_1542::new, class_1311.field_17715, 0.25f, 0.25f);
    public static final class_1299<class_1657> PLAYER = register("player", null, class_1311.field_17715, 0.6f, 1.8f);

    private final class_4049<T> factory;
    private final class_1311 spawnGroup;
    private final class_4048 dimensions;

    public class_1299(class_4049<T> factory, class_1311 spawnGroup, class_4048 dimensions) {
        this.factory = factory;
        this.spawnGroup = spawnGroup;
        this.dimensions = dimensions;
    }

    private static <T extends class_1297> class_1299<T> register(String id, class_4049<T> factory, class_1311 group, float width, float height) {
        return class_2378.method_10230(class_7923.field_41177, new class_2960(id),
                new class_1299<>(factory, group, class_4048.method_18385(width, height)));
    }

    public T method_5883(class_1937 world) {
        return factory == null ? null : factory.create(this, world);
    }

    public class_4048 getDimensions() {
        return dimensions;
    }

    public String getTranslationKey() {
        class_2960 id = class_7923.field_41177.method_10221(this);
        return "entity." + id.method_12836() + "." + id.method_12832().replace('/', '.');
    }

    public class_2561 method_5897() {
        return class_2561.method_43471(getTranslationKey());
    }

    @Override
    @SuppressWarnings("unchecked")
    public T downcast(class_1297 entity) {
        return entity.method_5864() == this ? (T) entity : null;
    }

    @Override
    public String toString() {
        return getTranslationKey();
    }

    /** Stand-in for EntityType.EntityFactory (class_4049). */
    @FunctionalInterface
    public interface class_4049<T extends class_1297> {
        T create(class_1299<T> type, class_1937 world);
    }
}
