// Stand-in for Minecraft's NbtIo (class_2507): not the game's code.
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Reads and writes gzip-compressed NBT files with a root compound, as the game's files are. */
public class class_2507 {
    public static class_2487 method_10629(InputStream stream) throws IOException {
        DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(stream)));
        byte type = in.readByte();
        if (type != 10) {
            throw new IOException("Root tag must be a named compound tag");
        }
        in.readUTF();
        return class_2487.read(in);
    }

    public static class_2487 readCompressed(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return method_10629(in);
        }
    }

    public static void writeCompressed(class_2487 nbt, File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(file))))) {
            out.writeByte(10);
            out.writeUTF("");
            nbt.write(out);
        }
    }
}
