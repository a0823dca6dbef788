// Stand-in for Minecraft's LightningEntity (class_1538): not the game's code.
package net.minecraft;

/** A lightning bolt: thunder when it lands, gone after a few ticks. A cosmetic bolt does no harm. */
public class class_1538 extends class_1297 {
    private boolean cosmetic;
    private int life = 2;

    public class_1538(class_1299<? extends class_1538> type, class_1937 world) {
        super(type, world);
    }

    public void method_29498(boolean value) {
        this.cosmetic = value;
    }

    @Override
    public void method_5773() {
        super.method_5773();
        if (field_6012 == 1 && !method_37908().field_9236) {
            method_37908().method_43128(null, method_23317(), method_23318(), method_23321(),
                    class_3417.field_14865, class_3419.field_15252, 10000.0f, 0.8f);
        }
        if (--life < 0) {
            method_31472();
        }
    }
}
