// Stand-in for Minecraft's Formatting (class_124): not the game's code.
package net.minecraft;

public enum class_124 {
    field_1051("obfuscated", 'k', false),
    field_1056("italic", 'o', false),
    field_1060("green", 'a', true),
    field_1061("red", 'c', true),
    field_1063("dark_gray", '8', true),
    field_1067("bold", 'l', false),
    field_1074("black", '0', true),
    field_1079("dark_red", '4', true);

    final String name;
    private final char code;
    private final boolean color;

    class_124(String name, char code, boolean color) {
        this.name = name;
        this.code = code;
        this.color = color;
    }

    public boolean isColor() {
        return color;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
