package com.lantelio.jintegra;

import java.io.IOException;

/**
 * A reference to an interface of a remote object: an OBJREF_STANDARD
 * (MS-DCOM 2.2.18) carried in an MInterfacePointer (2.2.14).
 */
class StdObjRef {
    /** The OBJREF signature, "MEOW". */
    static final int SIGNATURE = 0x574f454d;

    static final int OBJREF_STANDARD = 1;

    /** A resolver address with no string and no security bindings. */
    private static final byte[] NO_BINDINGS = {2, 0, 1, 0, 0, 0, 0, 0};

    Uuid iid = UuidConstants.IID_IDISPATCH;
    int flags;
    int publicRefs;
    long oxid;
    long oid;
    Uuid ipid;
    byte[] resolverAddress = NO_BINDINGS;

    StdObjRef(Uuid ipid, long oxid, long oid, int publicRefs) {
        this.ipid = ipid;
        this.oxid = oxid;
        this.oid = oid;
        this.publicRefs = publicRefs;
    }

    /**
     * Reads an MInterfacePointer; when pointer is set, the unique pointer's
     * referent id that comes before it is read first.
     */
    StdObjRef(boolean pointer, NDRReader in) throws IOException {
        if (pointer) {
            in.readUnsignedInt(null, null);
        }
        in.readUnsignedInt(null, null);
        byte[] data = new byte[(int) in.readUnsignedInt(null, null)];
        in.readFully(data, null);

        // the OBJREF is a stream of its own, aligned from its first byte
        NDRReader objRef = in.fromBytes(data);
        if (objRef.readInt(null, null) != SIGNATURE) {
            throw new IOException(Messages.OBJ_REF_MEOW_NOT_FOUND);
        }
        objRef.readInt(null, null);
        iid = objRef.readUuid(null, null);
        flags = objRef.readInt(null, null);
        publicRefs = objRef.readInt(null, null);
        oxid = objRef.readAlignedLong(null, null);
        oid = objRef.readAlignedLong(null, null);
        ipid = objRef.readUuid(null, null);
        resolverAddress = new byte[data.length - 64];
        objRef.readFully(resolverAddress, null);
    }

    /** Writes the MInterfacePointer, without a pointer before it. */
    void writeTo(NdrWriter out) throws IOException {
        NdrWriter objRef = out.createPeer();
        objRef.writeInt32(SIGNATURE, null, null);
        objRef.writeInt32(OBJREF_STANDARD, null, null);
        objRef.writeUuid(iid, null);
        objRef.writeInt32(flags, null, null);
        objRef.writeInt32(publicRefs, null, null);
        objRef.writeAlignedInt64Checked(oxid, null, null);
        objRef.writeAlignedInt64Checked(oid, null, null);
        objRef.writeUuid(ipid, null);
        objRef.writeBytes(resolverAddress, 0, resolverAddress.length, null);
        byte[] data = objRef.toByteArray2();
        out.writeUInt32(data.length, null, null);
        out.writeUInt32(data.length, null, null);
        out.writeBytes(data, 0, data.length, null);
    }
}
