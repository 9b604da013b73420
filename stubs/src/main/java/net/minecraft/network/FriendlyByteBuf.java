// Stand-in for the game's FriendlyByteBuf (the game can't be had here): a growable byte buffer with VarInts, booleans
// and UTF-8 strings prefixed by their VarInt byte length.
package net.minecraft.network;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int writeIndex;
    private int readIndex;

    private void write(int b) {
        if (writeIndex == data.length) data = Arrays.copyOf(data, data.length * 2);
        data[writeIndex++] = (byte) b;
    }

    private byte readByte() {
        if (readIndex >= writeIndex) throw new IndexOutOfBoundsException("Read past the end of the buffer");
        return data[readIndex++];
    }

    /** writeVarInt. */
    public FriendlyByteBuf m_130130_(int value) {
        while ((value & ~0x7F) != 0) {
            write((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        write(value);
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
        for (byte b : bytes) write(b);
        return this;
    }

    /** readUtf. */
    public String m_130277_() {
        int length = m_130242_();
        // Unlike the game's buffer, which caps strings at 32767 characters on write and read, this
        // checks only that the length is non-negative and fits the written bytes.
        if (length < 0 || length > readableBytes()) throw new IllegalStateException("Bad string length " + length);
        String text = new String(data, readIndex, length, StandardCharsets.UTF_8);
        readIndex += length;
        return text;
    }

    public FriendlyByteBuf writeBoolean(boolean value) {
        write(value ? 1 : 0);
        return this;
    }

    public boolean readBoolean() {
        return readByte() != 0;
    }

    public int readableBytes() {
        return writeIndex - readIndex;
    }
}
