// Stand-in for Minecraft's PacketByteBuf (class_2540): not the game's code.
package net.minecraft;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.UUID;

/** Bytes written in order and read back in the same order, in the game's wire encoding. */
public class class_2540 {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private byte[] readBuffer;
    private int readIndex;

    public class_2540() {
    }

    public class_2540(byte[] bytes) {
        out.writeBytes(bytes);
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    private int next() {
        if (readBuffer == null || readBuffer.length != out.size()) {
            readBuffer = out.toByteArray();
        }
        if (readIndex >= readBuffer.length) {
            throw new IndexOutOfBoundsException("readerIndex(" + readIndex + ") exceeds writerIndex(" + readBuffer.length + ")");
        }
        return readBuffer[readIndex++] & 0xFF;
    }

    private byte[] next(int n) {
        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            b[i] = (byte) next();
        }
        return b;
    }

    public class_2540 writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            out.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            int b = next();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return value;
            }
            if (shift > 28) {
                throw new IllegalStateException("VarInt too big");
            }
        }
    }

    public class_2540 writeInt(int value) {
        out.writeBytes(ByteBuffer.allocate(4).putInt(value).array());
        return this;
    }

    public int readInt() {
        return ByteBuffer.wrap(next(4)).getInt();
    }

    public class_2540 writeLong(long value) {
        out.writeBytes(ByteBuffer.allocate(8).putLong(value).array());
        return this;
    }

    public long readLong() {
        return ByteBuffer.wrap(next(8)).getLong();
    }

    public class_2540 writeFloat(float value) {
        return writeInt(Float.floatToIntBits(value));
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    public class_2540 writeBoolean(boolean value) {
        out.write(value ? 1 : 0);
        return this;
    }

    public boolean readBoolean() {
        return next() != 0;
    }

    public class_2540 method_10814(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeVarInt(bytes.length);
        out.writeBytes(bytes);
        return this;
    }

    public String method_19772() {
        int length = readVarInt();
        if (length > 32767 * 3) {
            throw new IllegalStateException("The received encoded string buffer length is longer than maximum allowed");
        }
        return new String(next(length), StandardCharsets.UTF_8);
    }

    public class_2540 method_10797(UUID uuid) {
        writeLong(uuid.getMostSignificantBits());
        return writeLong(uuid.getLeastSignificantBits());
    }

    public UUID method_10790() {
        return new UUID(readLong(), readLong());
    }

    public class_2540 method_10817(Enum<?> value) {
        return writeVarInt(value.ordinal());
    }

    public <T extends Enum<T>> T method_10818(Class<T> type) {
        return type.getEnumConstants()[readVarInt()];
    }

    @Override
    public String toString() {
        return "PacketByteBuf" + Arrays.toString(toByteArray());
    }
}
