// Stand-in for Minecraft's NbtCompound (class_2487): not the game's code.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class class_2487 implements class_2520 {
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    static class_2487 read(DataInput in) throws IOException {
        class_2487 compound = new class_2487();
        byte type;
        while ((type = in.readByte()) != 0) {
            String key = in.readUTF();
            compound.entries.put(key, class_2520.read(type, in));
        }
        return compound;
    }

    @Override
    public byte getType() {
        return 10;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, class_2520> e : entries.entrySet()) {
            out.writeByte(e.getValue().getType());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    @Override
    public class_2487 copy() {
        class_2487 copy = new class_2487();
        entries.forEach((k, v) -> copy.entries.put(k, v.copy()));
        return copy;
    }

    public Set<String> method_10541() {
        return entries.keySet();
    }

    public class_2520 get(String key) {
        return entries.get(key);
    }

    public class_2520 method_10566(String key, class_2520 value) {
        return entries.put(key, value);
    }

    public boolean method_10545(String key) {
        return entries.containsKey(key);
    }

    /** Whether the key holds a tag of the type; 99 matches any number. */
    public boolean method_10573(String key, int type) {
        class_2520 v = entries.get(key);
        if (v == null) {
            return false;
        }
        return v.getType() == type || (type == 99 && v instanceof class_2520.Num);
    }

    private Number number(String key) {
        return entries.get(key) instanceof class_2520.Num n ? n.value() : 0;
    }

    private Object array(String key, byte type) {
        return entries.get(key) instanceof class_2520.Arr a && a.type() == type ? a.array() : null;
    }

    public void method_10556(String key, boolean value) {
        entries.put(key, new class_2520.Num((byte) 1, (byte) (value ? 1 : 0)));
    }

    public void method_10569(String key, int value) {
        entries.put(key, new class_2520.Num((byte) 3, value));
    }

    public void method_10544(String key, long value) {
        entries.put(key, new class_2520.Num((byte) 4, value));
    }

    public void method_10548(String key, float value) {
        entries.put(key, new class_2520.Num((byte) 5, value));
    }

    public void method_10549(String key, double value) {
        entries.put(key, new class_2520.Num((byte) 6, value));
    }

    public void method_10582(String key, String value) {
        entries.put(key, class_2519.method_23256(value));
    }

    public void method_25927(String key, UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        entries.put(key, new class_2520.Arr((byte) 11,
                new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    public UUID method_25926(String key) {
        int[] a = (int[]) array(key, (byte) 11);
        if (a == null || a.length != 4) {
            throw new IllegalArgumentException("Expected UUID-Array to be of length 4, but found none under " + key);
        }
        return new UUID(((long) a[0] << 32) | (a[1] & 0xFFFFFFFFL), ((long) a[2] << 32) | (a[3] & 0xFFFFFFFFL));
    }

    public boolean method_10577(String key) {
        return number(key).byteValue() != 0;
    }

    public short method_10568(String key) {
        return number(key).shortValue();
    }

    public int method_10550(String key) {
        return number(key).intValue();
    }

    public long method_10537(String key) {
        return number(key).longValue();
    }

    public float method_10583(String key) {
        return number(key).floatValue();
    }

    public double method_10574(String key) {
        return number(key).doubleValue();
    }

    public String method_10558(String key) {
        class_2520 v = entries.get(key);
        return v instanceof class_2519 ? v.asString() : "";
    }

    public byte[] method_10547(String key) {
        Object a = array(key, (byte) 7);
        return a != null ? (byte[]) a : new byte[0];
    }

    public long[] method_10565(String key) {
        Object a = array(key, (byte) 12);
        return a != null ? (long[]) a : new long[0];
    }

    public class_2487 method_10562(String key) {
        return entries.get(key) instanceof class_2487 c ? c : new class_2487();
    }

    /** The list under the key when its elements have the given type (or it is empty); else an empty list. */
    public class_2499 method_10554(String key, int type) {
        if (entries.get(key) instanceof class_2499 list && (list.isEmpty() || list.getHeldType() == type)) {
            return list;
        }
        return new class_2499();
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
