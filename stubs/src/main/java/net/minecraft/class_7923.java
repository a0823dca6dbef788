// Stand-in for Minecraft's Registries (class_7923): not the game's code.
package net.minecraft;

public class class_7923 {
    public static final class_2378<class_3414> field_41172 = new class_2378<>();
    public static final class_7922<class_2248> field_41175 = new class_7922<>("minecraft:air");
    public static final class_7922<class_1299<?>> field_41177 = new class_7922<>("minecraft:pig");
    public static final class_7922<class_1792> field_41178 = new class_7922<>("minecraft:air");
    public static final class_2378<class_1291> STATUS_EFFECT = new class_2378<>();

    /** The host's bootstrap: loads the game's own blocks, items, sounds, effects and entity types. */
    public static void bootstrap() {
        for (Class<?> c : new Class<?>[] {class_3417.class, class_2246.class, class_1802.class, class_1294.class, class_1299.class}) {
            try {
                Class.forName(c.getName(), true, c.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
