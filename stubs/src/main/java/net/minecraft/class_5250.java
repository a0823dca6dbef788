// Stand-in for Minecraft's MutableText (class_5250): not the game's code.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;

public class class_5250 implements class_2561 {
    final String literal;
    final String key;
    final Object[] args;
    private class_2583 style = class_2583.field_24360;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String literal, String key, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    @Override
    public class_2583 getStyle() {
        return style;
    }

    @Override
    public List<class_2561> getSiblings() {
        return siblings;
    }

    /** A literal's text, or a translation key resolved through the language files with its arguments. */
    @Override
    public String contentString() {
        if (key == null) {
            return literal;
        }
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = args[i] instanceof class_2561 t ? t.getString() : args[i];
        }
        return class_1074.method_4662(key, values);
    }

    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    public class_5250 method_27692(class_124 formatting) {
        style = style.withFormatting(formatting);
        return this;
    }

    public class_5250 method_27695(class_124... formattings) {
        for (class_124 f : formattings) {
            method_27692(f);
        }
        return this;
    }

    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        style = styleUpdater.apply(style);
        return this;
    }

    @Override
    public String toString() {
        return getString();
    }
}
