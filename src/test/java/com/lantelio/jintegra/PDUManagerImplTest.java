/*
 * Drives the PDU manager that Manager.get hands the runtime: a connection it opens to a loopback
 * ServerSocket, and its refusal to listen without a licence. Feed queues each PDU delivered to
 * newPDU as bytes and opens a latch on connectionClosed, so the tests wait with timeouts. pdu,
 * server and connect are shared with RuntimeFaultsTest.
 */
package com.lantelio.jintegra;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.intrinsyc.license.LicenseException;
import com.lantelio.spi.Manager;
import com.lantelio.spi.PDUFeedable;
import com.lantelio.spi.PDUManager;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import org.junit.Test;

public class PDUManagerImplTest {
    /** Takes the PDUs of a connection. */
    static class Feed implements PDUFeedable {
        final BlockingQueue<byte[]> pdus = new LinkedBlockingQueue<>();
        final CountDownLatch closed = new CountDownLatch(1);

        public void newPDU(InputStream pdu) {
            try {
                // The stream is drained at once into a byte array; a read failure becomes an
                // AssertionError because newPDU here declares no checked exception.
                pdus.add(pdu.readAllBytes());
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
        }

        public void connectionClosed() {
            closed.countDown();
        }
    }

    /** A PDU of length bytes whose header gives its length in the byte order given. */
    static byte[] pdu(int length, boolean littleEndian) {
        byte[] b = new byte[length];
        for (int i = 0; i < length; i++) {
            // Bytes of i*7 make each PDU's body differ, so a swapped or wrongly joined PDU shows
            // in the comparison.
            b[i] = (byte) (i * 7);
        }
        b[0] = 5;
        b[2] = 2;
        b[3] = 3;
        // Byte 4 is drep, with 0x10 for little-endian integers, as RuntimeFaultsTest checks; bytes
        // 8 and 9 hold the length, so 300 (0x012C) becomes 2C 01 little-endian and 01 2C
        // otherwise, and lengths must stay below 65536.
        b[4] = (byte) (littleEndian ? 0x10 : 0x00);
        b[8] = (byte) (littleEndian ? length : length >> 8);
        b[9] = (byte) (littleEndian ? length >> 8 : length);
        return b;
    }

    /** Connects to a peer on loopback through the PDU manager the runtime gets. */
    static Socket connect(ServerSocket server, Feed feed, OutputStream[] out) throws Exception {
        PDUManager manager = (PDUManager) Manager.get(Dispatch.class, PDUManager.class);
        // The stream comes back through out[0] because the method returns the peer socket; accept
        // succeeds because the backlog holds the connection openConnection made.
        out[0] = manager.openConnection("127.0.0.1", server.getLocalPort(), 0, 4, feed);
        return server.accept();
    }

    static ServerSocket server() throws Exception {
        return new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
    }

    @Test
    public void openConnectionFeedsWholePdusUntilThePeerCloses() throws Exception {
        Feed feed = new Feed();
        OutputStream[] out = new OutputStream[1];
        try (ServerSocket server = server(); Socket peer = connect(server, feed, out)) {
            out[0].write(new byte[] {1, 2, 3});
            out[0].flush();
            byte[] sent = new byte[3];
            new DataInputStream(peer.getInputStream()).readFully(sent);
            assertArrayEquals(new byte[] {1, 2, 3}, sent);

            // All four PDUs go out in one write, so their boundaries can come only from their
            // length fields.
            byte[][] pdus = {pdu(16, true), pdu(300, true), pdu(7000, true), pdu(24, true)};
            ByteArrayOutputStream all = new ByteArrayOutputStream();
            for (byte[] p : pdus) {
                all.write(p);
            }
            peer.getOutputStream().write(all.toByteArray());
            for (byte[] p : pdus) {
                assertArrayEquals(p, feed.pdus.poll(5, SECONDS));
            }
        }
        // Leaving the try block closes the peer, which must reach connectionClosed with no further
        // PDU delivered.
        assertTrue(feed.closed.await(5, SECONDS));
        assertNull(feed.pdus.poll());
    }

    @Test
    public void listeningIsRefusedWithoutALicence() {
        PDUManagerImpl manager = new PDUManagerImpl();
        try {
            // Both the listening set-up and handler registration must throw LicenseException; the
            // handler lambda is never run.
            manager.init(0);
            fail();
        } catch (LicenseException expected) {
        }
        try {
            manager.registerConnectionHandler((out, address, port) -> null);
            fail();
        } catch (LicenseException expected) {
        }
    }
}
