/*
 * Builds the stub data of a RemoteActivation request for one class, optionally by object name,
 * asking only for IDispatch over TCP. The answer is parsed into host, port, remUnknown and objRef.
 * readResponse throws on either of the two HRESULTs it reads and when no TCP string binding is
 * found; host and port are set only after both HRESULTs are zero.
 */
package com.lantelio.jintegra;

import java.io.IOException;

/**
 * IActivation's RemoteActivation (MS-DCOM 3.1.2.5.2.3.1): creates an object,
 * or finds the one kept under a name, and answers its IDispatch pointer and
 * the bindings of the exporter that holds it.
 */
class RemoteActivation extends Rpc {
    /** The tower id of ncacn_ip_tcp, the one protocol asked for. */
    static final int NCACN_IP_TCP = 7;

    Uuid clsid;
    String objectName;

    /** What the answer gives: the exporter's binding, its IRemUnknown, the object. */
    String host;
    int port;
    Uuid remUnknown;
    StdObjRef objRef;

    RemoteActivation(Uuid clsid, String objectName) {
        this.clsid = clsid;
        this.objectName = objectName;
    }

    int getOpnum() {
        return 0;
    }

    void writeRequest(NdrWriter out) throws IOException {
        writeHeader(out);
        out.writeUuid(clsid, null);
        if (objectName == null) {
            out.writeUInt32(0, null, null);
        } else {
            // The name goes as a conformant varying string that includes its terminating null: for
            // "obj" that is max count 4, offset 0, actual count 4, then four UTF-16 units.
            String s = objectName + '\0';
            out.writeUInt32(out.nextCallId(), null, null);
            out.writeUInt32(s.length(), null, null);
            out.writeUInt32(0, null, null);
            out.writeUInt32(s.length(), null, null);
            out.writeUtf16(s, null);
        }
        // A null object storage pointer, then ClientImpLevel, Mode, one interface, and the pIIDs
        // array holding IID_IDispatch.
        out.writeUInt32(0, null, null);
        out.writeUInt32(0, null, null);
        out.writeUInt32(0, null, null);
        out.writeUInt32(1, null, null);
        out.writeUInt32(out.nextCallId(), null, null);
        out.writeUInt32(1, null, null);
        out.writeUuid(UuidConstants.IID_IDISPATCH, null);
        // One requested protocol sequence, sent as a counted array.
        out.writeInt16(1, null, null);
        out.writeUInt32(1, null, null);
        out.writeInt16(NCACN_IP_TCP, null, null);
    }

    void readResponse(NDRReader in) throws IOException {
        readHeader(in);
        // The OXID, then the DUALSTRINGARRAY pointer; when that is present, its conformance count,
        // wNumEntries sizing the array, and wSecurityOffset.
        in.readAlignedLong(null, null);
        char[] bindings = null;
        if (in.readUnsignedInt(null, null) != 0) {
            in.readUnsignedInt(null, null);
            bindings = new char[in.readUnsignedShort(null, null)];
            in.readUnsignedShort(null, null);
            for (int i = 0; i < bindings.length; i++) {
                bindings[i] = (char) in.readUnsignedShort(null, null);
            }
        }
        remUnknown = in.readUuid(null, null);
        // AuthnHint and the server's COM version, then the activation's HRESULT.
        in.readUnsignedInt(null, null);
        in.readUnsignedShort(null, null);
        in.readUnsignedShort(null, null);
        int hr = in.readInt(null, null);
        if (hr != 0) {
            throw new AutomationException(hr, Messages.UNABLE_TO_ESTABLISH_RPC_CONNECTION_TO_DCOM_SCM);
        }
        in.readUnsignedInt(null, null);
        // The interface data for the one requested IID, then its own HRESULT.
        objRef = new StdObjRef(true, in);
        in.readUnsignedInt(null, null);
        hr = in.readInt(null, null);
        if (hr != 0) {
            throw new AutomationException(hr, Messages.INTERFACE_NOT_SUPPORTED);
        }

        // the first string binding over TCP: a tower id, then "host[port]"
        for (int i = 0; bindings[i] != 0; i++) {
            // Each entry is a tower id and its address up to a null, and an empty entry ends the
            // list. For 7, "h[9]", 0, 0 the first pass has i = 0 and end = 5, giving host "h" and
            // port 9.
            int end = i + 1;
            while (bindings[end] != 0) {
                end++;
            }
            if (bindings[i] == NCACN_IP_TCP) {
                String s = new String(bindings, i + 1, end - i - 1);
                host = s.substring(0, s.indexOf('['));
                port = Integer.parseInt(s.substring(s.indexOf('[') + 1, s.indexOf(']')));
                return;
            }
            // i lands on the null, and the loop's i++ steps to the next entry's tower id.
            i = end;
        }
        throw new AutomationException(RpcConnection.SERVER_UNAVAILABLE, Messages.IOXID_RESOLVER_NO_DUAL_STRING_ARRAY);
    }
}
