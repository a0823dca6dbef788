// Stand-in for Minecraft's EntityPredicates (class_1301): not the game's code.
package net.minecraft;

import java.util.function.Predicate;

public class class_1301 {
    public static final Predicate<class_1297> field_6154 = class_1297::method_5805;
}
