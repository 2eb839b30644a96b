/*
 * Pins down rules the runtime's work rests on: which drep bits choose the byte order of a PDU
 * length, that a PDU shorter than its length field ends a connection, the NDR layout and range of
 * a DECIMAL, how dates before the COM epoch are stored, which log levels are accepted, and how a
 * shared pool of one thread queues tasks. The connection test reuses PDUManagerImplTest's helpers.
 * The executor test sets system properties only while Manager.get runs and clears them in finally.
 */
package com.lantelio.jintegra;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lantelio.spi.Executor;
import com.lantelio.spi.Manager;
import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.Test;

/** Faults in the rules the runtime's jobs rest on. */
public class RuntimeFaultsTest {
    @Test
    public void pduHeaderTakesTheByteOrderFromTheIntegerNibbleOfDrep() {
        byte[] header = {5, 0, 2, 3, 0x00, 0, 0, 0, 0x01, 0x02};
        // The length sits in bytes 8 and 9 as 01 02; only the high nibble of byte 4 counts, so
        // 0x00 and 0x01 read 0x0102 and 0x10 and 0x11 read 0x0201, whatever the character nibble
        // says.
        assertEquals(0x0102, PduHeader.readLength(header, PduHeader.readFormat(header)));
        header[4] = 0x01;   // big-endian integers, EBCDIC characters
        assertEquals(0x0102, PduHeader.readLength(header, PduHeader.readFormat(header)));
        header[4] = 0x10;
        assertEquals(0x0201, PduHeader.readLength(header, PduHeader.readFormat(header)));
        header[4] = (byte) 0x11;
        assertEquals(0x0201, PduHeader.readLength(header, PduHeader.readFormat(header)));
    }

    @Test
    public void aPduShorterThanItsLengthPrefixClosesTheConnection() throws Exception {
        PDUManagerImplTest.Feed feed = new PDUManagerImplTest.Feed();
        try (ServerSocket server = PDUManagerImplTest.server();
             Socket peer = PDUManagerImplTest.connect(server, feed, new OutputStream[1])) {
            byte[] pdu = PDUManagerImplTest.pdu(16, true);
            // The length field now claims 4 bytes while 16 are sent, and the manager must close
            // the connection without delivering a PDU.
            pdu[8] = 4;
            peer.getOutputStream().write(pdu);
            assertTrue(feed.closed.await(5, SECONDS));
            assertNull(feed.pdus.poll());
        }
    }

    @Test
    public void decimalLayoutSignPaddingAndOverflow() throws Exception {
        NdrWriter out = new NdrWriter(true, null);
        out.writeByte(0xAA, null, null);
        out.writeDecimal(new BigDecimal("-1.5"), null);
        // padding to 8, wReserved (ignored), scale, sign, Hi32, Lo64 (MS-OAUT 2.2.26)
        byte[] bytes = out.toByteArray2();
        // The reserved word at 8 and 9 is cleared first, so its value plays no part in the
        // comparison.
        bytes[8] = bytes[9] = 0;
        // -1.5 is 15 scaled by 10^-1: seven zero bytes pad 0xAA to offset 8, then come scale 1,
        // sign 0x80, Hi32 0 and Lo64 15, low byte first.
        assertArrayEquals(new byte[] {(byte) 0xAA, 0, 0, 0, 0, 0, 0, 0,
            0, 0, 1, (byte) 0x80, 0, 0, 0, 0, 15, 0, 0, 0, 0, 0, 0, 0}, bytes);

        // 2^96 - 1 is the largest magnitude Hi32 and Lo64 hold together; it must round-trip with
        // the false flag, and one more must throw NumberFormatException.
        BigInteger max = BigInteger.ONE.shiftLeft(96).subtract(BigInteger.ONE);
        out = new NdrWriter(false, null);
        out.writeDecimal(new BigDecimal(max), null);
        NDRReader in = new NDRReader(false, new ByteArrayInputStream(out.toByteArray2()), null);
        assertEquals(new BigDecimal(max), in.readDecimal(null));
        try {
            new NdrWriter(true, null).writeDecimal(new BigDecimal(max.add(BigInteger.ONE)), null);
            fail();
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void comDatesBefore1899_12_30CountDaysDownAndTimeUp() throws Exception {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(1899, Calendar.DECEMBER, 29, 6, 0);
        Date date = c.getTime();
        NdrWriter out = new NdrWriter(true, null);
        out.writeDate(date, null);
        byte[] bytes = out.toByteArray2();
        // 29 December 06:00 is 18 hours before the epoch, which a plain difference would give as
        // -0.75; here the day counts down to -1 and the quarter day of time adds away from zero,
        // giving -1.25.
        assertEquals(-1.25, new NDRReader(true, new ByteArrayInputStream(bytes), null)
            .readDouble(null, null), 0);
        assertEquals(date, new NDRReader(true, new ByteArrayInputStream(bytes), null).readDate(null));
    }

    @Test
    public void logLevelsOutsideNoneToInfoAreRefused() {
        PrintStream stream = new PrintStream(OutputStream.nullOutputStream());
        for (int level : new int[] {Log.LEVEL_NONE - 1, Log.LEVEL_INFO + 1}) {
            try {
                // One level below LEVEL_NONE and one above LEVEL_INFO must both be refused with a
                // RuntimeException.
                Log.logImmediately(level, stream);
                fail();
            } catch (RuntimeException expected) {
            }
        }
    }

    @Test(timeout = 10000)
    public void aSharedPoolOfOneThreadMakesTheNextTaskWaitUntilTheThreadIsReturned() throws Exception {
        Executor executor;
        System.setProperty("jintegra.threads.context", "false");
        System.setProperty("jintegra.threads.max", "1");
        try {
            executor = (Executor) Manager.get(Dispatch.class, Executor.class);
        } finally {
            System.clearProperty("jintegra.threads.context");
            System.clearProperty("jintegra.threads.max");
        }
        BlockingQueue<Thread> ran = new LinkedBlockingQueue<>();
        Object context = new Object();
        for (int i = 0; i < 2; i++) {
            // Both tasks share one context and must be accepted; with one thread they can only run
            // in turn, so the same Thread must be recorded twice.
            assertTrue(executor.executeOnce(() -> ran.add(Thread.currentThread()), context, null));
        }
        Thread first = ran.poll(5, SECONDS);
        assertNotNull(first);
        assertSame(first, ran.poll(5, SECONDS));
    }
}
