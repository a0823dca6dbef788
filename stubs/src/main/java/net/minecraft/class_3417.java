// Stand-in for Minecraft's SoundEvents (class_3417): not the game's code.
package net.minecraft;

public class class_3417 {
    public static final class_3414 field_14541 = register("block.wooden_door.close");
    public static final class_6880.class_6883<class_3414> field_14564 = new class_6880.class_6883<>(register("ambient.cave"));
    public static final class_3414 field_14592 = register("music_disc.13");
    public static final class_6880.class_6883<class_3414> field_14622 = new class_6880.class_6883<>(register("block.note_block.pling"));
    public static final class_3414 field_14627 = register("entity.player.levelup");
    public static final class_3414 field_14654 = register("music_disc.11");
    public static final class_3414 field_14664 = register("block.wooden_door.open");
    public static final class_3414 field_14696 = register("entity.enderman.ambient");
    public static final class_3414 field_14706 = register("entity.player.attack.strong");
    public static final class_3414 field_14709 = register("entity.ender_dragon.death");
    public static final class_3414 field_14718 = register("block.wood.place");
    public static final class_3414 field_14808 = register("entity.zombie.attack_wooden_door");
    public static final class_3414 field_14823 = register("block.chest.close");
    public static final class_3414 field_14833 = register("entity.ghast.scream");
    public static final class_3414 field_14865 = register("entity.lightning_bolt.thunder");
    public static final class_3414 field_14879 = register("entity.enderman.teleport");
    public static final class_3414 field_14898 = register("entity.vex.charge");
    public static final class_3414 field_14921 = register("block.stone.step");
    public static final class_3414 field_14932 = register("block.wooden_trapdoor.open");
    public static final class_3414 field_14955 = register("entity.wither_skeleton.step");
    public static final class_3414 field_14956 = register("entity.lightning_bolt.impact");
    public static final class_3414 field_14958 = register("entity.enderman.scream");
    public static final class_3414 field_14967 = register("entity.enderman.stare");
    public static final class_3414 field_14982 = register("block.chest.open");
    public static final class_6880.class_6883<class_3414> field_15015 = new class_6880.class_6883<>(register("ui.button.click"));
    public static final class_3414 field_15026 = register("block.stone.break");
    public static final class_3414 field_15080 = register("block.wooden_trapdoor.close");
    public static final class_3414 field_15081 = register("block.glass.break");
    public static final class_3414 field_15102 = register("block.wood.break");
    public static final class_3414 field_15175 = register("entity.villager.ambient");
    public static final class_3414 field_15197 = register("entity.item.pickup");
    public static final class_3414 field_15214 = register("entity.wither_skeleton.ambient");
    public static final class_3414 field_15226 = register("block.wool.place");
    public static final class_3414 field_15236 = register("entity.generic.explode");
    public static final class_3414 field_17710 = register("ui.stonecutter.take_result");
    public static final class_3414 field_19197 = register("item.book.put");
    public static final class_3414 field_19199 = register("block.beacon.activate");
    public static final class_6880.class_6883<class_3414> field_22459 = new class_6880.class_6883<>(register("ambient.soul_sand_valley.mood"));
    public static final class_3414 field_24064 = register("block.chain.step");
    public static final class_3414 field_28081 = register("block.sculk_sensor.clicking");
    public static final class_3414 field_28975 = register("block.deepslate.hit");
    public static final class_3414 field_28977 = register("block.deepslate.step");
    public static final class_3414 field_38060 = register("block.sculk_shrieker.shriek");
    public static final class_3414 field_38062 = register("entity.warden.angry");
    public static final class_3414 field_38068 = register("entity.warden.heartbeat");
    public static final class_3414 field_38075 = register("entity.warden.roar");
    public static final class_3414 field_38924 = register("music_disc.5");

    private static class_3414 register(String id) {
        class_2960 key = new class_2960(id);
        return class_2378.method_10230(class_7923.field_41172, key, class_3414.method_47908(key));
    }
}
