// Stand-in for Minecraft's PlayerEntity (class_1657): not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** A player: a name, an inventory, hunger and the messages sent to it. */
public abstract class class_1657 extends class_1309 {
    private final String name;
    private final class_1661 inventory = new class_1661();
    private final class_1702 hungerManager = new class_1702();

    protected class_1657(class_1937 world, UUID uuid, String name) {
        super(class_1299.PLAYER, world);
        this.uuid = uuid;
        this.name = name;
    }

    @Override
    public class_2561 method_5477() {
        return class_2561.method_43470(name);
    }

    public class_1661 method_31548() {
        return inventory;
    }

    public class_1702 method_7344() {
        return hungerManager;
    }

    @Override
    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? inventory.getMainHandStack() : inventory.field_7544.get(0);
    }

    @Override
    public Iterable<class_1799> method_5661() {
        return new ArrayList<>(inventory.armor);
    }

    public abstract void method_7353(class_2561 message, boolean overlay);

    public boolean method_7270(class_1799 stack) {
        return inventory.method_7394(stack);
    }

    /** Drops the stack as an item entity at the player's eyes. */
    public class_1542 method_7328(class_1799 stack, boolean retainOwnership) {
        if (stack.method_7960()) {
            return null;
        }
        class_1542 item = new class_1542(method_37908(), method_23317(), method_23320() - 0.3, method_23321(), stack);
        item.method_6982(40);
        method_37908().method_8649(item);
        return item;
    }
}
