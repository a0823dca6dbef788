// Stand-in for Minecraft's CreateWorldScreen (class_525): not the game's code.
package net.minecraft;

/** The new-world screen: its tabs, and the button that makes the world. */
public class class_525 extends class_437 {
    private final class_437 parent;

    private class_525(class_437 parent) {
        super(class_2561.method_43470("Create New World"));
        this.parent = parent;
    }

    public static void method_31130(class_310 client, class_437 parent) {
        client.method_1507(new class_525(parent));
    }

    @Override
    protected void method_25426() {
        String[] tabs = {"Game", "World", "More"};
        for (int i = 0; i < tabs.length; i++) {
            class_8209 tab = method_37063(new class_8209(field_22789 / 2 - 120 + i * 80, 0, 80, 24, class_2561.method_43470(tabs[i])));
            tab.setCurrentTab(i == 0);
        }
        method_37063(class_4185.method_46430(class_2561.method_43470("Create New World"), b -> client.createWorld())
                .method_46434(field_22789 / 2 - 155, field_22790 - 28, 150, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), b -> method_25419())
                .method_46434(field_22789 / 2 + 5, field_22790 - 28, 150, 20).method_46431());
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_25434(context);
        super.method_25394(context, mouseX, mouseY, delta);
    }

    @Override
    public void method_25434(class_332 context) {
        context.method_25293(new class_2960("textures/gui/light_dirt_background.png"), 0, 0, field_22789, field_22790, 0.0f, 0.0f, field_22789, field_22790, 32, 32);
    }

    @Override
    public void method_25419() {
        client.method_1507(parent);
    }
}
