// Stand-in for Minecraft's SignBlockEntity (class_2625): not the game's code.
package net.minecraft;

public class class_2625 extends class_2586 {
    private class_8242 frontText = new class_8242();
    private class_8242 backText = new class_8242();

    public class_2625(class_2338 pos) {
        super(pos);
    }

    public class_8242 method_49853() {
        return frontText;
    }

    public boolean method_49840(class_8242 text, boolean front) {
        if (front) {
            frontText = text;
        } else {
            backText = text;
        }
        method_5431();
        return true;
    }
}
