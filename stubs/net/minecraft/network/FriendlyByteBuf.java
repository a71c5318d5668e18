// Stand-in for Minecraft's FriendlyByteBuf: a growable byte buffer with separate write and read positions.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.util.Arrays;

import net.minecraft.core.BlockPos;

public class FriendlyByteBuf {
    private byte[] data = new byte[64];
    private int writeIndex, readIndex;

    private ByteBuffer out(int n) {
        if (writeIndex + n > data.length) data = Arrays.copyOf(data, Math.max(2 * data.length, writeIndex + n));
        ByteBuffer b = ByteBuffer.wrap(data, writeIndex, n);
        writeIndex += n;
        return b;
    }

    private ByteBuffer in(int n) {
        if (readIndex + n > writeIndex) throw new IndexOutOfBoundsException("read past the end of the buffer");
        ByteBuffer b = ByteBuffer.wrap(data, readIndex, n);
        readIndex += n;
        return b;
    }

    public void writeByte(int v) { out(1).put((byte) v); }

    public byte readByte() { return in(1).get(); }

    public void writeBoolean(boolean v) { writeByte(v ? 1 : 0); }

    public boolean readBoolean() { return readByte() != 0; }

    public void writeInt(int v) { out(4).putInt(v); }

    public int readInt() { return in(4).getInt(); }

    public void writeLong(long v) { out(8).putLong(v); }

    public long readLong() { return in(8).getLong(); }

    public void writeFloat(float v) { out(4).putFloat(v); }

    public float readFloat() { return in(4).getFloat(); }

    public FriendlyByteBuf m_130064_(BlockPos pos) { writeLong(pos.asLong()); return this; }

    public BlockPos m_130135_() { return BlockPos.of(readLong()); }

    /** Writes an int in 7-bit groups, low first. */
    public FriendlyByteBuf m_130130_(int v) {
        while ((v & ~0x7F) != 0) { writeByte(v & 0x7F | 0x80); v >>>= 7; }
        writeByte(v);
        return this;
    }

    public int m_130242_() {
        int v = 0, shift = 0;
        byte b;
        // No length limit here: Minecraft's reader throws once a VarInt runs past five bytes,
        // while this loop keeps reading.
        do { b = readByte(); v |= (b & 0x7F) << shift; shift += 7; } while ((b & 0x80) != 0);
        return v;
    }
}
