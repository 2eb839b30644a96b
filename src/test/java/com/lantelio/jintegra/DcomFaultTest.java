/*
 * Checks VARIANT marshalling in Invoke and the error codes RpcConnection raises. Values are
 * written with NdrWriter and read back with NDRReader; the connection tests each start a
 * one-client peer thread on a free loopback port that answers the bind and the first request as
 * told. What a fault turns into is read from the code of the AutomationException thrown.
 */
package com.lantelio.jintegra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Date;

import org.junit.Test;

/** Faults in what the client rests on: VARIANTs, and the RPC connection's answers. */
public class DcomFaultTest {
    private static final String LOOPBACK = InetAddress.getLoopbackAddress().getHostAddress();
    /**
     * The interface list each test connection binds with.
     */
    private static final Uuid[] IIDS = {UuidConstants.IID_IDISPATCH};
    /**
     * A nonzero status the peer returns in its fault; the call's exception must carry it
     * unchanged.
     */
    private static final int NCA_S_UNK_IF = 0x1c010003;

    @Test
    public void variantsBothWays() throws Exception {
        StdObjRef ref = new StdObjRef(new Uuid(), 3, 4, 5);
        // One value for each Java type written here, from null to an object reference.
        Object[] values = {null, new Byte((byte) -5), new Short((short) -300), new Integer(70000),
            new Long(1L << 40), new Float(1.5f), new Double(-2.25), Boolean.TRUE, Boolean.FALSE,
            "text", new Date(1700000000000L), new BigDecimal("-12345.678"), ref};
        NdrWriter w = new NdrWriter(true, null);
        for (int i = 0; i < values.length; i++) {
            // A one-byte marker before each variant shifts it off alignment, so the marker only
            // reads back as 1 if each variant's padding matches on both sides.
            w.writeByte(1, null, null);
            Invoke.writeVariant(w, values[i]);
        }
        NDRReader in = new NDRReader(true, new ByteArrayInputStream(w.toByteArray2()), null);
        // The last value, the object reference, is left out here and compared by its ipid and oid
        // below.
        for (int i = 0; i < values.length - 1; i++) {
            assertEquals(1, in.readUnsignedByte(null, null));
            assertEquals(values[i], Invoke.readVariant(in));
        }
        in.readUnsignedByte(null, null);
        StdObjRef read = (StdObjRef) Invoke.readVariant(in);
        assertEquals(ref.ipid, read.ipid);
        assertEquals(ref.oid, read.oid);
    }

    @Test
    public void unsupportedVariantTypes() throws Exception {
        try {
            // A plain Object has no VARIANT type, so writing it fails with TYPE_MISMATCH.
            Invoke.writeVariant(new NdrWriter(true, null), new Object());
            fail();
        } catch (AutomationException e) {
            assertEquals(Invoke.TYPE_MISMATCH, e.getCode());
        }

        // a VT_I4 | VT_BYREF
        NdrWriter w = new NdrWriter(true, null);
        w.writeUInt32(4, null, null);
        w.writeUInt32(0, null, null);
        w.writeInt16(0x4003, null, null);
        w.writeInt16(0, null, null);
        w.writeUInt32(0, null, null);
        w.writeUInt32(0x4003, null, null);
        try {
            // The type word 0x4003 sits where readVariant reads the type, and it must refuse it
            // with BAD_VAR_TYPE.
            Invoke.readVariant(new NDRReader(true, new ByteArrayInputStream(w.toByteArray2()), null));
            fail();
        } catch (AutomationException e) {
            assertEquals(Invoke.BAD_VAR_TYPE, e.getCode());
        }
    }

    /**
     * A peer on loopback that answers a bind with a PDU of type bindAnswer,
     * and a request with a fault of status fault, or by closing when it is 0.
     */
    private static int peer(final int bindAnswer, final int fault) throws IOException {
        // Port 0 picks a free port; with a backlog of 1 and the loopback address only the test's
        // own client can connect.
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread t = new Thread() {
            public void run() {
                try {
                    Socket s = server.accept();
                    // Only one client is served: the listener closes once the socket is accepted.
                    server.close();
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    while (true) {
                        byte[] pdu = new byte[16];
                        in.readFully(pdu);
                        // Bytes 8 and 9 of the header hold the PDU length low byte first; what the
                        // 16 header bytes do not cover is skipped, e.g. 56 bytes for a 72-byte
                        // PDU.
                        in.skipBytes(((pdu[8] & 0xff) | (pdu[9] & 0xff) << 8) - 16);
                        long callId = NDRReader.decodeUnsignedInt(true, pdu, 12);
                        NdrWriter w = new NdrWriter(true, null);
                        // Byte 2 is the PDU type; a bind gets the chosen answer, 20 bytes long:
                        // the 16-byte header and one 4-byte word.
                        if (pdu[2] == RpcConnection.BIND) {
                            RpcConnection.writeHeader(w, bindAnswer, RpcConnection.FIRST_AND_LAST, 20, callId);
                            w.writeUInt32(0, null, null);
                        } else if (fault == 0) {
                            // With no fault set, the peer closes mid-call without answering.
                            s.close();
                            return;
                        } else {
                            // The fault PDU is 32 bytes: the 16-byte header and four 4-byte words,
                            // the third of which is the status.
                            RpcConnection.writeHeader(w, RpcConnection.FAULT, RpcConnection.FIRST_AND_LAST, 32, callId);
                            w.writeUInt32(0, null, null);
                            w.writeUInt32(0, null, null);
                            w.writeInt32(fault, null, null);
                            w.writeUInt32(0, null, null);
                        }
                        s.getOutputStream().write(w.toByteArray2());
                    }
                } catch (IOException e) {
                    // the client went
                }
            }
        };
        // A daemon thread cannot keep the JVM alive if the client never sends.
        t.setDaemon(true);
        t.start();
        // The server socket is already listening when the port is returned, so the client can
        // connect before the thread reaches accept.
        return server.getLocalPort();
    }

    @Test(timeout = 10000)
    public void bindNakRefusesTheConnection() throws Exception {
        try {
            // A BIND_NAK must make the constructor fail with SERVER_UNAVAILABLE.
            new RpcConnection(LOOPBACK, peer(RpcConnection.BIND_NAK, 0), IIDS);
            fail();
        } catch (AutomationException e) {
            assertEquals(RpcConnection.SERVER_UNAVAILABLE, e.getCode());
        }
    }

    @Test(timeout = 10000)
    public void faultCarriesItsStatus() throws Exception {
        // The bind is acknowledged, so the connection opens and the call gets the fault.
        RpcConnection c = new RpcConnection(LOOPBACK, peer(RpcConnection.BIND_ACK, NCA_S_UNK_IF), IIDS);
        try {
            c.call(new GetIdsOfNames("Visible"), new Uuid(), 0);
            fail();
        } catch (AutomationException e) {
            assertEquals(NCA_S_UNK_IF, e.getCode());
        }
    }

    @Test(timeout = 10000)
    public void connectionClosingMidCallFailsTheCall() throws Exception {
        // The peer closes on the request, and the call must fail with CALL_FAILED.
        RpcConnection c = new RpcConnection(LOOPBACK, peer(RpcConnection.BIND_ACK, 0), IIDS);
        try {
            c.call(new GetIdsOfNames("Visible"), new Uuid(), 0);
            fail();
        } catch (AutomationException e) {
            assertEquals(RpcConnection.CALL_FAILED, e.getCode());
        }
    }
}
