// Stand-in for Minecraft's DeathScreen (class_418): not the game's code.
package net.minecraft;

/** "You Died!": respawn, or leave to the title screen. */
public class class_418 extends class_437 {
    private final class_2561 message;

    public class_418(class_2561 message, boolean isHardcore) {
        super(class_2561.method_43470("You Died!"));
        this.message = message;
    }

    @Override
    protected void method_25426() {
        method_37063(class_4185.method_46430(class_2561.method_43470("Respawn"), b -> {
            client.field_1724.requestRespawn();
            client.method_1507(null);
        }).method_46434(field_22789 / 2 - 100, field_22790 / 4 + 72, 200, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Title Screen"), b -> method_22364())
                .method_46434(field_22789 / 2 - 100, field_22790 / 4 + 96, 200, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25300(field_22793, title.getString(), field_22789 / 2, 30, 0xFFFFFF);
        if (message != null) {
            context.method_27534(field_22793, message, field_22789 / 2, 85, 0xFFFFFF);
        }
        super.method_25394(context, mouseX, mouseY, delta);
    }

    private void method_22364() {
        client.disconnect(class_2561.method_43470("Saving world"));
    }

    @Override
    public boolean method_25422() {
        return false;
    }
}
