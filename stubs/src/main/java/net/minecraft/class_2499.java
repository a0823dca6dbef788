// Stand-in for Minecraft's NbtList (class_2499): not the game's code.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class class_2499 extends AbstractList<class_2520> implements class_2520 {
    private final List<class_2520> values = new ArrayList<>();
    private byte elementType;

    static class_2499 read(DataInput in) throws IOException {
        class_2499 list = new class_2499();
        byte type = in.readByte();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            list.add(class_2520.read(type, in));
        }
        return list;
    }

    public byte getHeldType() {
        return elementType;
    }

    public class_2487 method_10602(int index) {
        return index >= 0 && index < size() && get(index) instanceof class_2487 c ? c : new class_2487();
    }

    public String method_10608(int index) {
        return index >= 0 && index < size() ? get(index).asString() : "";
    }

    @Override
    public class_2520 get(int index) {
        return values.get(index);
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public void add(int index, class_2520 element) {
        if (elementType != 0 && element.getType() != elementType) {
            throw new UnsupportedOperationException("Trying to add tag of type " + element.getType() + " to list of " + elementType);
        }
        elementType = element.getType();
        values.add(index, element);
    }

    @Override
    public class_2520 set(int index, class_2520 element) {
        return values.set(index, element);
    }

    @Override
    public class_2520 remove(int index) {
        return values.remove(index);
    }

    @Override
    public byte getType() {
        return 9;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(values.isEmpty() ? 0 : elementType);
        out.writeInt(values.size());
        for (class_2520 v : values) {
            v.write(out);
        }
    }

    @Override
    public class_2499 copy() {
        class_2499 copy = new class_2499();
        for (class_2520 v : values) {
            copy.add(v.copy());
        }
        return copy;
    }
}
