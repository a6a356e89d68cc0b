// Stand-in for Minecraft (not served by any registry here): writes and reads saved data as typed binary values.
package net.minecraft.nbt;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

public final class NbtIo {
    private NbtIo() {
    }

    public static void write(CompoundTag tag, Path file) throws IOException {
        Files.createDirectories(file.getParent());
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
            writeValue(out, tag);
        }
    }

    public static CompoundTag read(Path file) throws IOException {
        try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
            return (CompoundTag) readValue(in, in.readByte());
        }
    }

    public static void write(CompoundTag tag, java.io.DataOutput out) throws IOException {
        writeValue(out, tag);
    }

    public static CompoundTag read(java.io.DataInput in) throws IOException {
        return (CompoundTag) readValue(in, in.readByte());
    }

    private static byte type(Object value) {
        if (value instanceof Tag tag) return tag.getId();
        if (value instanceof Byte) return 1;
        if (value instanceof Integer) return 3;
        if (value instanceof Long) return 4;
        if (value instanceof Float) return 5;
        if (value instanceof Double) return 6;
        if (value instanceof String) return 8;
        if (value instanceof int[]) return 11;
        throw new IllegalArgumentException("Cannot save " + value);
    }

    /**
     * A compound here writes its entry count up front, a list writes every element's type, and the
     * root has no name, so these bytes are not Minecraft's NBT, where a compound ends with an end
     * tag, a list names its element type once and the root carries a name.
     */
    private static void writeValue(java.io.DataOutput out, Object value) throws IOException {
        out.writeByte(type(value));
        if (value instanceof Byte b) out.writeByte(b);
        else if (value instanceof Integer i) out.writeInt(i);
        else if (value instanceof Long l) out.writeLong(l);
        else if (value instanceof Float f) out.writeFloat(f);
        else if (value instanceof Double d) out.writeDouble(d);
        else if (value instanceof String s) out.writeUTF(s);
        else if (value instanceof int[] a) {
            out.writeInt(a.length);
            for (int i : a) out.writeInt(i);
        } else if (value instanceof ListTag list) {
            out.writeInt(list.size());
            for (Tag tag : list) writeValue(out, tag);
        } else {
            CompoundTag compound = (CompoundTag) value;
            out.writeInt(compound.values.size());
            for (Map.Entry<String, Object> entry : compound.values.entrySet()) {
                out.writeUTF(entry.getKey());
                writeValue(out, entry.getValue());
            }
        }
    }

    private static Object readValue(java.io.DataInput in, byte type) throws IOException {
        switch (type) {
            case 1: return in.readByte();
            case 3: return in.readInt();
            case 4: return in.readLong();
            case 5: return in.readFloat();
            case 6: return in.readDouble();
            case 8: return in.readUTF();
            case 11: {
                int[] a = new int[in.readInt()];
                for (int i = 0; i < a.length; i++) a[i] = in.readInt();
                return a;
            }
            case 9: {
                ListTag list = new ListTag();
                for (int i = in.readInt(); i > 0; i--) list.add((Tag) readValue(in, in.readByte()));
                return list;
            }
            case 10: {
                CompoundTag compound = new CompoundTag();
                for (int i = in.readInt(); i > 0; i--) {
                    String key = in.readUTF();
                    compound.values.put(key, readValue(in, in.readByte()));
                }
                return compound;
            }
            default: throw new IOException("Unknown tag type " + type);
        }
    }
}
