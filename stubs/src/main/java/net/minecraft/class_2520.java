// Stand-in for Minecraft's NbtElement (class_2520): not the game's code.
package net.minecraft;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** One NBT value; its type id and binary form follow the NBT file format. */
public interface class_2520 {
    byte getType();

    void write(DataOutput out) throws IOException;

    class_2520 copy();

    default String asString() {
        return toString();
    }

    static class_2520 read(byte type, DataInput in) throws IOException {
        switch (type) {
            case 1: return new Num(type, in.readByte());
            case 2: return new Num(type, in.readShort());
            case 3: return new Num(type, in.readInt());
            case 4: return new Num(type, in.readLong());
            case 5: return new Num(type, in.readFloat());
            case 6: return new Num(type, in.readDouble());
            case 7: {
                byte[] b = new byte[in.readInt()];
                in.readFully(b);
                return new Arr(type, b);
            }
            case 8: return class_2519.method_23256(in.readUTF());
            case 9: return class_2499.read(in);
            case 10: return class_2487.read(in);
            case 11: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return new Arr(type, a);
            }
            case 12: {
                long[] a = new long[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readLong();
                return new Arr(type, a);
            }
            default: throw new IOException("Unknown NBT type " + type);
        }
    }

    /** A numeric tag: byte (1), short (2), int (3), long (4), float (5) or double (6). */
    record Num(byte type, Number value) implements class_2520 {
        @Override
        public byte getType() {
            return type;
        }

        @Override
        public void write(DataOutput out) throws IOException {
            switch (type) {
                case 1 -> out.writeByte(value.byteValue());
                case 2 -> out.writeShort(value.shortValue());
                case 3 -> out.writeInt(value.intValue());
                case 4 -> out.writeLong(value.longValue());
                case 5 -> out.writeFloat(value.floatValue());
                default -> out.writeDouble(value.doubleValue());
            }
        }

        @Override
        public class_2520 copy() {
            return this;
        }

        @Override
        public String toString() {
            return value.toString();
        }
    }

    /** An array tag: byte (7), int (11) or long (12) array. */
    record Arr(byte type, Object array) implements class_2520 {
        @Override
        public byte getType() {
            return type;
        }

        @Override
        public void write(DataOutput out) throws IOException {
            if (array instanceof byte[] b) {
                out.writeInt(b.length);
                out.write(b);
            } else if (array instanceof int[] a) {
                out.writeInt(a.length);
                for (int v : a) out.writeInt(v);
            } else {
                long[] a = (long[]) array;
                out.writeInt(a.length);
                for (long v : a) out.writeLong(v);
            }
        }

        @Override
        public class_2520 copy() {
            return this;
        }
    }
}
