// Stand-in for Minecraft's LecternBlockEntity (class_3722): not the game's code.
package net.minecraft;

public class class_3722 extends class_2586 {
    private class_1799 book = class_1799.field_8037;

    public class_3722(class_2338 pos) {
        super(pos);
    }

    public class_1799 getBook() {
        return book;
    }

    public void method_17513(class_1799 stack) {
        this.book = stack;
        method_5431();
    }
}
