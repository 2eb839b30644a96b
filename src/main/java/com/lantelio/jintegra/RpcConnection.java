package com.lantelio.jintegra;

import com.lantelio.spi.Manager;
import com.lantelio.spi.PDUFeedable;
import com.lantelio.spi.PDUManager;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * A connection-oriented RPC association, its PDUs as MS-RPCE lays them out:
 * bound to a list of interfaces at authentication level none, it sends
 * requests and hands each caller the response or fault with its call id.
 */
class RpcConnection implements PDUFeedable {
    static final int REQUEST = 0;
    static final int RESPONSE = 2;
    static final int FAULT = 3;
    static final int BIND = 11;
    static final int BIND_ACK = 12;
    static final int BIND_NAK = 13;

    /** pfc_flags: the first and the last fragment; an object UUID follows. */
    static final int FIRST_AND_LAST = 0x03;
    static final int OBJECT_UUID = 0x80;

    /** The largest fragment sent and received. */
    static final int MAX_FRAGMENT = 5840;

    /** HRESULTs of RPC_S_SERVER_UNAVAILABLE and RPC_S_CALL_FAILED. */
    static final int SERVER_UNAVAILABLE = 0x800706BA;
    static final int CALL_FAILED = 0x800706BE;

    private OutputStream out;
    private Hashtable answers = new Hashtable();
    private boolean closed;

    /** Connects to host and port and binds interface i of iids as context i. */
    RpcConnection(String host, int port, Uuid[] iids) throws IOException {
        PDUManager manager = (PDUManager) Manager.get(Dispatch.class, PDUManager.class);
        out = manager.openConnection(host, port, 0, 4, this);

        NdrWriter pdu = new NdrWriter(true, null);
        long callId = pdu.nextCallId();
        writeHeader(pdu, BIND, FIRST_AND_LAST, 28 + 44 * iids.length, callId);
        pdu.writeInt16(MAX_FRAGMENT, null, null);
        pdu.writeInt16(MAX_FRAGMENT, null, null);
        pdu.writeUInt32(0, null, null);
        pdu.writeByte(iids.length, null, null);
        pdu.writeByte(0, null, null);
        pdu.writeInt16(0, null, null);
        for (int i = 0; i < iids.length; i++) {
            pdu.writeInt16(i, null, null);
            pdu.writeByte(1, null, null);
            pdu.writeByte(0, null, null);
            pdu.writeUuid(iids[i], null);
            pdu.writeUInt32(0, null, null);
            // transfer syntax: NDR, version 2 (the runtime names no UUID
            // for it; it goes as nil, as the runtime's IIDs do)
            pdu.writeUuid(UuidConstants.NULL_UUID, null);
            pdu.writeUInt32(2, null, null);
        }
        byte[] answer = send(pdu.toByteArray2(), callId);
        if (answer[2] != BIND_ACK) {
            close();
            throw new AutomationException(SERVER_UNAVAILABLE, Messages.RPC_BIND_ERROR);
        }
    }

    /** The 16 bytes every PDU starts with, little-endian. */
    static void writeHeader(NdrWriter pdu, int type, int flags, int length, long callId)
            throws IOException {
        pdu.writeByte(5, null, null);
        pdu.writeByte(0, null, null);
        pdu.writeByte(type, null, null);
        pdu.writeByte(flags, null, null);
        pdu.writeUInt32(0x10, null, null);
        pdu.writeInt16(length, null, null);
        pdu.writeInt16(0, null, null);
        pdu.writeUInt32(callId, null, null);
    }

    /** A reader of the stub data of a response or fault, in its byte order. */
    static NDRReader stubReader(byte[] pdu, int offset) {
        return new NDRReader((pdu[4] & 0x10) != 0,
            new ByteArrayInputStream(pdu, offset, pdu.length - offset), NDRStream.defaultOut);
    }

    /**
     * Calls rpc on presentation context context, on the object whose IPID is
     * object (null for none). A fault is thrown as an AutomationException.
     */
    void call(Rpc rpc, Uuid object, int context) throws IOException {
        NdrWriter stub = new NdrWriter(true, NDRStream.traceStream);
        rpc.writeRequest(stub);
        byte[] body = stub.toByteArray2();

        NdrWriter pdu = new NdrWriter(true, null);
        long callId = pdu.nextCallId();
        int headerLength = object == null ? 24 : 40;
        writeHeader(pdu, REQUEST, object == null ? FIRST_AND_LAST : FIRST_AND_LAST | OBJECT_UUID,
            headerLength + body.length, callId);
        pdu.writeUInt32(body.length, null, null);
        pdu.writeInt16(context, null, null);
        pdu.writeInt16(rpc.getOpnum(), null, null);
        if (object != null) {
            pdu.writeUuid(object, null);
        }
        pdu.writeBytes(body, 0, body.length, null);

        byte[] answer = send(pdu.toByteArray2(), callId);
        NDRReader in = stubReader(answer, 24);
        if (answer[2] == FAULT) {
            throw new AutomationException((int) in.readUnsignedInt(null, null), Messages.RPC_FAULT_RECEIVED);
        }
        rpc.readResponse(in);
    }

    private synchronized byte[] send(byte[] pdu, long callId) throws IOException {
        Long key = new Long(callId);
        out.write(pdu);
        out.flush();
        while (!answers.containsKey(key)) {
            if (closed) {
                throw new AutomationException(CALL_FAILED, Messages.RPC_CONNECTION_HANDLER_WAIT_FOR_RESPONSE_FAILED);
            }
            try {
                wait();
            } catch (InterruptedException e) {
                throw new InterruptedIOException();
            }
        }
        return (byte[]) answers.remove(key);
    }

    /** Ends the association: the socket closes. */
    void close() throws IOException {
        out.close();
    }

    public synchronized void newPDU(InputStream pdu) {
        try {
            byte[] b = new byte[pdu.available()];
            pdu.read(b);
            answers.put(new Long(NDRReader.decodeUnsignedInt((b[4] & 0x10) != 0, b, 12)), b);
        } catch (IOException e) {
            // a buffered PDU reads whole
        }
        notifyAll();
    }

    public synchronized void connectionClosed() {
        closed = true;
        notifyAll();
    }
}
