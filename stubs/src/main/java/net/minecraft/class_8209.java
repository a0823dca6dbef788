// Stand-in for Minecraft's TabButtonWidget (class_8209): not the game's code.
package net.minecraft;

/** A tab's button at the top of a tabbed screen; the current tab's button is marked. */
public class class_8209 extends class_339 {
    private boolean current;

    public class_8209(int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public boolean method_49611() {
        return current;
    }

    public void setCurrentTab(boolean value) {
        this.current = value;
    }

    @Override
    public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        class_327 renderer = class_310.method_1551().field_1772;
        context.method_27534(renderer, method_25369(), method_46426() + width / 2, method_46427() + (height - 8) / 2,
                current ? 0xFFFFFF : 0xA0A0A0);
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        current = true;
    }
}
