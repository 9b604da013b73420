// Stand-in for the game's FriendlyByteBuf (the game can't be had here): a growable byte buffer with VarInts, booleans
// and UTF-8 strings prefixed by their VarInt byte length.
package net.minecraft.network;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

public class FriendlyByteBuf {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private byte[] data = new byte[0];
    private int readIndex;

    private byte readByte() {
        if (readIndex >= data().length) throw new IndexOutOfBoundsException("Read past the end of the buffer");
        return data[readIndex++];
    }

    private byte[] data() {
        if (data.length != out.size()) data = out.toByteArray();
        return data;
    }

    /** writeVarInt. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            out.write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        out.write(value);
        return this;
    }

    /** readVarInt. */
    public int m_130242_() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    /** writeUtf. */
    public FriendlyByteBuf m_130070_(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        m_130130_(bytes.length);
        out.writeBytes(bytes);
        return this;
    }

    /** readUtf. */
    public String m_130277_() {
        int length = m_130242_();
        if (length < 0 || length > readableBytes()) throw new IllegalStateException("Bad string length " + length);
        String text = new String(data(), readIndex, length, StandardCharsets.UTF_8);
        readIndex += length;
        return text;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        out.write(value ? 1 : 0);
        return this;
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public int readableBytes() {
        return data().length - readIndex;
    }
}
