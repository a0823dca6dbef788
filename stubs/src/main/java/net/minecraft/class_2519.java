// Stand-in for Minecraft's NbtString (class_2519): not the game's code.
package net.minecraft;

import java.io.DataOutput;
import java.io.IOException;

public class class_2519 implements class_2520 {
    private final String value;

    private class_2519(String value) {
        this.value = value;
    }

    public static class_2519 method_23256(String value) {
        return new class_2519(value);
    }

    @Override
    public byte getType() {
        return 8;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeUTF(value);
    }

    @Override
    public class_2520 copy() {
        return this;
    }

    @Override
    public String asString() {
        return value;
    }

    @Override
    public String toString() {
        return '"' + value + '"';
    }
}
