// Stand-in for Minecraft's SelectWorldScreen (class_526): not the game's code.
package net.minecraft;

/** The world list; here a new world is made from it. */
public class class_526 extends class_437 {
    private final class_437 parent;

    public class_526(class_437 parent) {
        super(class_2561.method_43470("Select World"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        method_37063(class_4185.method_46430(class_2561.method_43470("Play Selected World"), b -> { })
                .method_46434(field_22789 / 2 - 154, field_22790 - 52, 150, 20).method_46431()).field_22763 = false;
        method_37063(class_4185.method_46430(class_2561.method_43470("Create New World"),
                b -> class_525.method_31130(client, this)).method_46434(field_22789 / 2 + 4, field_22790 - 52, 150, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), b -> client.method_1507(parent))
                .method_46434(field_22789 / 2 + 82, field_22790 - 28, 72, 20).method_46431());
    }

    @Override
    public void method_25419() {
        client.method_1507(parent);
    }
}
