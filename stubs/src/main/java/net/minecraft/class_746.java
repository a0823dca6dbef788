// Stand-in for Minecraft's ClientPlayerEntity (class_746): not the game's code.
package net.minecraft;

import java.util.UUID;

/** The client's own player: what reaches it is shown in chat or on the action bar. */
public class class_746 extends class_1657 {
    private final class_310 client;
    private final class_634 networkHandler;

    public class_746(class_310 client, class_638 world, class_634 networkHandler, UUID uuid, String name) {
        super(world, uuid, name);
        this.client = client;
        this.networkHandler = networkHandler;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        method_6007();
    }

    /** Input moves the player here; with no physics nothing moves it. */
    public void method_6007() {
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        if (overlay) {
            client.field_1705.method_1758(message, false);
        } else {
            client.field_1705.method_1743().method_1812(message);
        }
    }

    public void requestRespawn() {
        networkHandler.sendPacket(new class_2799());
    }
}
