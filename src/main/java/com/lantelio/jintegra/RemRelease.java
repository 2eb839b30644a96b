/*
 * Builds the stub data of a RemRelease call that gives back the public references recorded in one
 * StdObjRef, and reads back only its HRESULT, throwing a nonzero one as an AutomationException.
 */
package com.lantelio.jintegra;

import java.io.IOException;

/**
 * IRemUnknown's RemRelease (MS-DCOM 3.1.1.5.6.1.3): gives back the public
 * references held on one interface.
 */
class RemRelease extends Rpc {
    StdObjRef objRef;

    RemRelease(StdObjRef objRef) {
        this.objRef = objRef;
    }

    int getOpnum() {
        // RemRelease is operation 5 of IRemUnknown.
        return 5;
    }

    void writeRequest(NdrWriter out) throws IOException {
        writeHeader(out);
        // cInterfaceRefs, then the array's conformance count, both 1: one REMINTERFACEREF of IPID,
        // cPublicRefs and zero cPrivateRefs.
        out.writeInt16(1, null, null);
        out.writeUInt32(1, null, null);
        out.writeUuid(objRef.ipid, null);
        out.writeUInt32(objRef.publicRefs, null, null);
        out.writeUInt32(0, null, null);
    }

    void readResponse(NDRReader in) throws IOException {
        readHeader(in);
        int hr = in.readInt(null, null);
        if (hr != 0) {
            throw new AutomationException(hr, Messages.RELEASER_GOT_EXCEPTION);
        }
    }
}
