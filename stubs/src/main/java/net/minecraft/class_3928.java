// Stand-in for Minecraft's LevelLoadingScreen (class_3928): not the game's code.
package net.minecraft;

/** Shown while the world loads: the progress in percent. */
public class class_3928 extends class_437 {
    private int progress;

    public class_3928() {
        super(class_2561.method_43470("Loading terrain..."));
    }

    public void setProgress(int percent) {
        this.progress = percent;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        this.method_25420(context);
        context.method_25300(field_22793, progress + "%", field_22789 / 2, field_22790 / 2 - 30, 0xFFFFFF);
    }

    @Override
    public boolean method_25422() {
        return false;
    }
}
