/*
 * Holds a UUID as its four NDR fields (an unsigned 32-bit value kept in a long, two 16-bit values
 * in ints, eight raw bytes), built from random bytes, from text or from an NDR stream. writeTo
 * writes the fields in the order the NDR constructor reads them, so a value read and written again
 * keeps its layout. toString gives the dashed 8-4-4-4-12 form that the text constructor reads
 * back, and equals and hashCode compare all four fields.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.security.SecureRandom;

/**
 * A UUID (GUID) as DCE RPC and COM use it.
 */
public final class Uuid {
    private static final SecureRandom random = new SecureRandom();

    /**
     * A long, so that values up to 0xffffffff stay positive.
     */
    private final long data1;
    private final int data2;
    private final int data3;
    private final byte[] data4 = new byte[8];

    /** A new random (version 4) UUID. */
    public Uuid() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        // Sets the high four bits of byte 6, the high byte of data3, to 0100, the version 4 mark,
        // so data3's first hex digit is always 4.
        b[6] = (byte) ((b[6] & 0x0f) | 0x40);
        // Sets the two top bits of byte 8 to 10, the variant mark; for example 0xff becomes 0xbf.
        b[8] = (byte) ((b[8] & 0x3f) | 0x80);
        data1 = NDRReader.decodeUnsignedInt(false, b, 0);
        // Masking with 0xff keeps a byte such as 0x9c from sign-extending before the shift.
        data2 = ((b[4] & 0xff) << 8) | (b[5] & 0xff);
        data3 = ((b[6] & 0xff) << 8) | (b[7] & 0xff);
        System.arraycopy(b, 8, data4, 0, 8);
    }

    /**
     * Reads the 32 hex digits of the usual form; braces and dashes may stand
     * among them. The empty string gives the nil UUID.
     */
    public Uuid(String text) {
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Other characters are kept, so a stray space gives the wrong length, and a non-hex
            // digit makes the parse calls throw NumberFormatException.
            if (c != '{' && c != '}' && c != '-') {
                hex.append(c);
            }
        }
        if (hex.length() == 0) {
            hex.append("00000000000000000000000000000000");
        }
        if (hex.length() != 32) {
            throw new NumberFormatException(text);
        }
        // Parsed as a long because eight hex digits can exceed Integer.MAX_VALUE, as ffffffff
        // does.
        data1 = Long.parseLong(hex.substring(0, 8), 16);
        data2 = Integer.parseInt(hex.substring(8, 12), 16);
        data3 = Integer.parseInt(hex.substring(12, 16), 16);
        for (int i = 0; i < 8; i++) {
            // Each pair of digits becomes one byte; "ff" wraps to -1, which toString masks back to
            // ff.
            data4[i] = (byte) Integer.parseInt(hex.substring(16 + 2 * i, 18 + 2 * i), 16);
        }
    }

    /** Reads a UUID in NDR's layout. */
    Uuid(NDRReader in) throws IOException {
        data1 = in.readUnsignedInt(null, null);
        data2 = in.readUnsignedShort(null, null);
        data3 = in.readUnsignedShort(null, null);
        in.readFully(data4, null);
    }

    /** Writes this UUID in NDR's layout. */
    void writeTo(NdrWriter out) throws IOException {
        out.writeUInt32(data1, null, null);
        out.writeInt16(data2, null, null);
        out.writeInt16(data3, null, null);
        out.writeBytes(data4, 0, 8, null);
    }

    public boolean equals(Object o) {
        if (!(o instanceof Uuid)) {
            return false;
        }
        Uuid u = (Uuid) o;
        return data1 == u.data1 && data2 == u.data2 && data3 == u.data3
            && java.util.Arrays.equals(data4, u.data4);
    }

    /**
     * Equal Uuids hash alike, since each term depends only on field values.
     */
    public int hashCode() {
        return (int) data1 ^ (data2 << 16) ^ data3 ^ java.util.Arrays.hashCode(data4);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        // Each field is zero-padded to its width: 8, 4 and 4 digits, then 2 per byte of data4.
        hex(sb, data1, 8).append('-');
        hex(sb, data2, 4).append('-');
        hex(sb, data3, 4).append('-');
        for (int i = 0; i < 8; i++) {
            // The dash after data4's first two bytes gives the 4-12 tail.
            if (i == 2) {
                sb.append('-');
            }
            hex(sb, data4[i] & 0xff, 2);
        }
        return sb.toString();
    }

    private static StringBuffer hex(StringBuffer sb, long value, int digits) {
        String s = Long.toHexString(value);
        for (int i = s.length(); i < digits; i++) {
            sb.append('0');
        }
        return sb.append(s);
    }
}
