// Stand-in for Minecraft's TitleScreen (class_442): not the game's code.
package net.minecraft;

/** The title screen: its menu buttons, the panorama, the logo and the splash text. */
public class class_442 extends class_437 {
    private class_8519 field_2586;

    public class_442() {
        super(class_2561.method_43470("Title Screen"));
    }

    @Override
    protected void method_25426() {
        if (field_2586 == null) {
            field_2586 = new class_8519("Also try terraria!");
        }
        int y = field_22790 / 4 + 48;
        method_37063(class_4185.method_46430(class_2561.method_43470("Singleplayer"),
                b -> client.method_1507(new class_526(this))).method_46434(field_22789 / 2 - 100, y, 200, 20).method_46431());
        class_4185 multiplayer = method_37063(class_4185.method_46430(class_2561.method_43470("Multiplayer"), b -> { })
                .method_46434(field_22789 / 2 - 100, y + 24, 200, 20).method_46431());
        multiplayer.field_22763 = false;
        class_4185 realms = method_37063(class_4185.method_46430(class_2561.method_43470("Minecraft Realms"), b -> { })
                .method_46434(field_22789 / 2 - 100, y + 48, 200, 20).method_46431());
        realms.field_22763 = false;
        method_37063(class_4185.method_46430(class_2561.method_43470("Language..."), b -> { })
                .method_46434(field_22789 / 2 - 124, y + 84, 20, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Options..."), b -> { })
                .method_46434(field_22789 / 2 - 100, y + 84, 98, 20).method_46431()).field_22763 = false;
        method_37063(class_4185.method_46430(class_2561.method_43470("Quit Game"), b -> client.method_1592())
                .method_46434(field_22789 / 2 + 2, y + 84, 98, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Accessibility Settings..."), b -> { })
                .method_46434(field_22789 / 2 + 104, y + 84, 20, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25293(new class_2960("textures/gui/title/background/panorama_overlay.png"), 0, 0, field_22789, field_22790, 0.0f, 0.0f, 16, 128, 16, 128);
        context.method_25290(new class_2960("textures/gui/title/minecraft.png"), field_22789 / 2 - 137, 30, 0.0f, 0.0f, 274, 44, 274, 44);
        if (field_2586 != null) {
            field_2586.method_51739(context, field_22789, field_22793, 0xFF000000);
        }
        context.method_25303(field_22793, "Minecraft 1.20.1", 2, field_22790 - 10, 0xFFFFFF);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public boolean method_25422() {
        return false;
    }
}
