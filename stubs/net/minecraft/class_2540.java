// Stand-in for Minecraft's PacketByteBuf: a Netty ByteBuf with VarInt-prefixed UTF-8 strings.
package net.minecraft;

import java.nio.charset.StandardCharsets;

import io.netty.buffer.ByteBuf;

public class class_2540 {
    private final ByteBuf buf;

    public class_2540(ByteBuf buf) { this.buf = buf; }

    /**
     * Checks only the byte length; PacketByteBuf also rejects over 32767 characters, so a
     * 40000-character ASCII string passes here but not in the game.
     */
    public class_2540 method_10814(String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > 32767 * 3) throw new IllegalArgumentException("String too big (was " + bytes.length + " bytes encoded, max " + 32767 * 3 + ")");
        writeVarInt(bytes.length);
        buf.writeBytes(bytes);
        return this;
    }

    public String method_19772() { return method_10800(32767); }

    /**
     * Errors here are IllegalArgumentException, where PacketByteBuf throws DecoderException.
     */
    public String method_10800(int maxLength) {
        int len = readVarInt();
        if (len > maxLength * 3) throw new IllegalArgumentException("The received encoded string buffer length is longer than maximum allowed (" + len + " > " + maxLength * 3 + ")");
        if (len < 0) throw new IllegalArgumentException("The received encoded string buffer length is less than zero! Weird string!");
        String s = buf.readCharSequence(len, StandardCharsets.UTF_8).toString();
        if (s.length() > maxLength) throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }

    public void writeVarInt(int value) {
        while ((value & -128) != 0) {
            buf.writeByte(value & 127 | 128);
            value >>>= 7;
        }
        buf.writeByte(value);
    }

    public int readVarInt() {
        int value = 0, shift = 0;
        byte b;
        do {
            b = buf.readByte();
            value |= (b & 127) << shift;
            shift += 7;
            if (shift > 35) throw new RuntimeException("VarInt too big");
        } while ((b & 128) != 0);
        return value;
    }

    public class_2540 writeInt(int v) { buf.writeInt(v); return this; }
    public int readInt() { return buf.readInt(); }
    public class_2540 writeLong(long v) { buf.writeLong(v); return this; }
    public long readLong() { return buf.readLong(); }
    public class_2540 writeBoolean(boolean v) { buf.writeBoolean(v); return this; }
    public boolean readBoolean() { return buf.readBoolean(); }
}
