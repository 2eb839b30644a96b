/*
 * Checks the wire form of two ORPC calls both ways: the request bytes GetIdsOfNames and
 * FindConnectionPoint write, read back field by field with NDRReader, and how their readResponse
 * parses replies built by hand with NdrWriter. Every reply starts with the ORPCTHAT from orpcThat,
 * with or without one extension, so the tests also show the readers stepping over it. idsOf
 * appends the rest of a GetIdsOfNames reply and hands back the parsed call. All writers and
 * readers here take the flag true, so both sides use one encoding.
 */
package com.lantelio.jintegra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

/** GetIdsOfNames and FindConnectionPoint: the requests they write, the responses they read. */
public class OrpcCallTest {
    private static NDRReader readerOf(byte[] b) {
        return new NDRReader(true, new ByteArrayInputStream(b), null);
    }

    /** An ORPCTHAT; with extension, it carries one extent of three bytes. */
    private static NdrWriter orpcThat(boolean extension) throws IOException {
        NdrWriter w = new NdrWriter(true, null);
        w.writeUInt32(0, null, null);
        // A nonzero value here is the extensions pointer; with zero, the reply goes straight on to
        // the call's own fields.
        w.writeUInt32(extension ? 1 : 0, null, null);
        if (extension) {
            // size 1, reserved, the array's pointer, its count 2, its pointers
            // (one null), then the extent: its count 8, id, size 3, data
            long[] fields = {1, 0, 1, 2, 1, 0, 8};
            for (int i = 0; i < fields.length; i++) {
                w.writeUInt32(fields[i], null, null);
            }
            w.writeUuid(new Uuid(), null);
            w.writeUInt32(3, null, null);
            // Eight data bytes go out although the size says three, matching the count 8 written
            // above, so the reader must step by that count to reach the fields after the ORPCTHAT.
            w.writeBytes(new byte[8], 0, 8, null);
        }
        return w;
    }

    private static GetIdsOfNames idsOf(boolean extension, int count, int hresult) throws IOException {
        NdrWriter w = orpcThat(extension);
        // The count of ids; getIdsOfNamesFailures passes 2 to show that anything but one id, the
        // number of names asked for, marks the call failed.
        w.writeUInt32(count, null, null);
        w.writeInt32(7, null, null);
        w.writeInt32(hresult, null, null);
        GetIdsOfNames ids = new GetIdsOfNames("Visible");
        ids.readResponse(readerOf(w.toByteArray2()));
        return ids;
    }

    @Test
    public void getIdsOfNamesRequestCarriesOneName() throws Exception {
        NdrWriter w = new NdrWriter(true, null);
        GetIdsOfNames ids = new GetIdsOfNames("Visible");
        ids.writeRequest(w);
        NDRReader in = readerOf(w.toByteArray2());
        assertEquals(5, in.readUnsignedShort(null, null));
        assertEquals(7, in.readUnsignedShort(null, null));
        in.readUnsignedInt(null, null);
        in.readUnsignedInt(null, null);
        in.readUuid(null, null);
        assertEquals(0, in.readUnsignedInt(null, null));
        assertEquals(UuidConstants.NULL_UUID, in.readUuid(null, null));
        assertEquals(1, in.readUnsignedInt(null, null));
        assertTrue(in.readUnsignedInt(null, null) != 0);
        // Max count, offset and actual count of the name: eight is the seven characters of Visible
        // plus the terminator.
        assertEquals(8, in.readUnsignedInt(null, null));
        assertEquals(0, in.readUnsignedInt(null, null));
        assertEquals(8, in.readUnsignedInt(null, null));
        assertEquals("Visible", in.readTerminatedString(null));
        // One name, then the locale id.
        assertEquals(1, in.readUnsignedInt(null, null));
        assertEquals(0x409, in.readUnsignedInt(null, null));
    }

    @Test
    public void getIdsOfNamesResponseReadsPastExtensions() throws Exception {
        GetIdsOfNames ids = idsOf(true, 1, 0);
        assertFalse(ids.isFailed());
        assertEquals(7, ids.getId());
    }

    @Test
    public void getIdsOfNamesFailures() throws Exception {
        assertTrue(idsOf(false, 2, 0).isFailed());
        // The first reply has a good HRESULT but two ids; the second has one id and
        // DISP_E_UNKNOWNNAME, the code ContainerHost sends for a name it lacks.
        assertTrue(idsOf(false, 1, 0x80020006).isFailed());
    }

    @Test
    public void findConnectionPointRequestCarriesTheIid() throws Exception {
        Uuid riid = new Uuid();
        NdrWriter w = new NdrWriter(true, null);
        FindConnectionPoint find = new FindConnectionPoint(riid);
        find.writeRequest(w);
        NDRReader in = readerOf(w.toByteArray2());
        // The 32 bytes are the ORPCTHIS seen in the GetIdsOfNames request: version 2+2, flags 4,
        // reserved 4, causality id 16 and a null extensions pointer 4.
        in.skipBytes(32); // ORPCTHIS
        assertEquals(riid, in.readUuid(null, null));
    }

    @Test
    public void findConnectionPointResponseGivesTheReference() throws Exception {
        Uuid ipid = new Uuid();
        NdrWriter w = orpcThat(false);
        w.writeUInt32(1, null, null);
        // The arguments are IPID, OXID 3, OID 4 and five public references, in the order
        // ContainerHost's export passes them.
        new StdObjRef(ipid, 3, 4, 5).writeTo(w);
        FindConnectionPoint find = new FindConnectionPoint(new Uuid());
        find.readResponse(readerOf(w.toByteArray2()));
        assertEquals(ipid, find.getConnectionPoint().ipid);
        assertEquals(4, find.getConnectionPoint().oid);
    }

    @Test
    public void findConnectionPointFailures() throws Exception {
        NdrWriter w = orpcThat(false);
        w.writeUInt32(0, null, null);
        // A null reference pointer with a failing HRESULT must end in a RuntimeException.
        w.writeInt32(0x80040200, null, null);
        try {
            new FindConnectionPoint(new Uuid()).readResponse(readerOf(w.toByteArray2()));
            fail();
        } catch (RuntimeException expected) {
        }

        w = orpcThat(false);
        w.writeUInt32(1, null, null);
        new StdObjRef(new Uuid(), 3, 4, 5).writeTo(w);
        byte[] b = w.toByteArray2();
        // 8 bytes of ORPCTHAT, 4 of pointer and two 4-byte counts make 20; a corrupt signature
        // must give an IOException, not the RuntimeException a failing HRESULT gives.
        b[20] ^= 1; // the signature, after ORPCTHAT, pointer and counts
        try {
            new FindConnectionPoint(new Uuid()).readResponse(readerOf(b));
            fail();
        } catch (IOException expected) {
        }
    }
}
