/*
 * Writes a fixed series of NDR values with NdrWriter and reads them back with NDRReader in both
 * byte orders; single bytes between them force padding before each wider value. Smaller cases
 * check that a char is read in the stream's byte order, and that skipped bytes and a
 * null-terminated string advance the position the reader aligns against.
 */
package com.lantelio.jintegra;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;
import org.junit.Test;

public class NdrRoundTripTest {
    private static final Uuid ID = new Uuid("{6B29FC40-CA47-1067-B31D-00DD010662DA}");
    private static final BigDecimal DECIMAL = new BigDecimal("-1234567890123456789.0123456789");
    private static final Date DATE = new Date(1700000000123L);

    private static void roundTrip(boolean littleEndian) throws IOException {
        NdrWriter out = new NdrWriter(littleEndian, null);
        out.writeByte(1, null, null);
        // After the byte at 0, bytes 1 to 3 are padding and -2 (0xFFFFFFFE) fills bytes 4 to 7.
        out.writeInt32(-2, null, null);               // padded to 4
        // The int16 takes bytes 8 and 9.
        out.writeInt16(0xBEEF, null, null);
        // Bytes 10 and 11 are padding, and the unsigned value fills 12 to 15.
        out.writeUInt32(0xFFFFFFFEL, null, null);     // padded to 12
        // The é checks that non-ASCII characters survive the round trip.
        out.writeConformantString("H\u00e9llo", null);
        out.writeDecimal(DECIMAL, null);              // padded to 8
        out.writeByte(2, null, null);
        out.writeDate(DATE, null);                    // padded to 8
        out.writeByte(3, null, null);
        out.writeUuid(ID, null);                      // padded to 4
        byte[] bytes = out.toByteArray2();
        // For -2 the low byte 0xFE comes first in little-endian order and last in big-endian
        // order, and 0xFF the other way round.
        assertEquals(littleEndian ? (byte) 0xFE : (byte) 0xFF, bytes[4]);
        assertEquals(littleEndian ? (byte) 0xFF : (byte) 0xFE, bytes[7]);

        NDRReader in = new NDRReader(littleEndian, new ByteArrayInputStream(bytes), null);
        assertEquals(1, in.readUnsignedByte(null, null));
        assertEquals(-2, in.readInt(null, null));
        assertEquals(0xBEEF, in.readUnsignedShort(null, null));
        assertEquals(0xFFFFFFFEL, in.readUnsignedInt(null, null));
        assertEquals("H\u00e9llo", in.readCountedString(null));
        assertEquals(DECIMAL, in.readDecimal(null));
        assertEquals(2, in.readUnsignedByte(null, null));
        assertEquals(DATE, in.readDate(null));
        assertEquals(3, in.readUnsignedByte(null, null));
        assertEquals(ID, in.readUuid(null, null));
        // The reader's position must end at the array's length, so it read every value and every
        // padding byte.
        assertEquals(bytes.length, in.position);
    }

    @Test
    public void whatTheWriterWritesTheReaderReadsBackInBothByteOrders() throws IOException {
        roundTrip(true);
        roundTrip(false);
    }

    private static NDRReader reader(boolean littleEndian, int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < b.length; i++) {
            // The cast keeps the low 8 bits, so values above 127 are allowed.
            b[i] = (byte) values[i];
        }
        return new NDRReader(littleEndian, new ByteArrayInputStream(b), null);
    }

    @Test
    public void aCharIsReadInTheStreamsByteOrder() throws IOException {
        // 'A' is 0x41, read low byte first in little-endian order and high byte first in
        // big-endian.
        assertEquals('A', reader(true, 0x41, 0).readChar());
        assertEquals('A', reader(false, 0, 0x41).readChar());
    }

    @Test
    public void skippedBytesCountTowardsTheAlignment() throws IOException {
        NDRReader in = reader(true, 9, 0, 5, 0);
        in.skipBytes(1);
        // After the skip the position is 1, so the short aligns to 2 and reads bytes 2 and 3 as 5;
        // without the skip counted, bytes 1 and 2 would give 0x500.
        assertEquals(5, in.readUnsignedShort(null, null));
    }

    @Test
    public void aNullTerminatedStringCountsTowardsTheAlignment() throws IOException {
        NDRReader in = reader(true, 'a', 'b', 0, 0, 7, 0, 0, 0);
        // "ab" and its terminator take bytes 0 to 2, one byte per character here.
        assertEquals("ab", in.readNullTerminatedString(null));
        // The position is 3, so one padding byte is skipped and bytes 4 to 7 give 7; had the
        // string not counted, bytes 3 to 6 would give 0x700.
        assertEquals(7, in.readUnsignedInt(null, null));
    }
}
