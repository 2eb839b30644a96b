package com.lantelio.jintegra;

import java.io.IOException;

/**
 * One call on a remote interface: its stub data both ways. ORPC calls begin
 * the request with an ORPCTHIS and the response with an ORPCTHAT (MS-DCOM
 * 2.2.13).
 */
abstract class Rpc {
    abstract int getOpnum();

    abstract void writeRequest(NdrWriter out) throws IOException;

    abstract void readResponse(NDRReader in) throws IOException;

    /** ORPCTHIS: COM version 5.7, no flags, a new causality id, no extensions. */
    void writeHeader(NdrWriter out) throws IOException {
        out.writeInt16(5, null, null);
        out.writeInt16(7, null, null);
        out.writeUInt32(0, null, null);
        out.writeUInt32(0, null, null);
        out.writeUuid(new Uuid(), null);
        out.writeUInt32(0, null, null);
    }

    /** ORPCTHAT: flags, then the extensions, which are read past. */
    void readHeader(NDRReader in) throws IOException {
        in.readUnsignedInt(null, null);
        if (in.readUnsignedInt(null, null) == 0) {
            return;
        }
        // ORPC_EXTENT_ARRAY: size, reserved, and the pointer to the array
        // of extent pointers, each extent a conformant GUID, size and data
        in.readUnsignedInt(null, null);
        in.readUnsignedInt(null, null);
        if (in.readUnsignedInt(null, null) == 0) {
            return;
        }
        long count = in.readUnsignedInt(null, null);
        long present = 0;
        for (long i = 0; i < count; i++) {
            if (in.readUnsignedInt(null, null) != 0) {
                present++;
            }
        }
        for (long i = 0; i < present; i++) {
            byte[] data = new byte[(int) in.readUnsignedInt(null, null)];
            in.readUuid(null, null);
            in.readUnsignedInt(null, null);
            in.readFully(data, null);
        }
    }
}
