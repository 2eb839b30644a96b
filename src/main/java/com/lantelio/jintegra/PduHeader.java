package com.lantelio.jintegra;

/**
 * Reads the common header of a connection-oriented DCE RPC PDU (C706
 * chapter 12, as MS-RPCE uses it): rpc_vers, rpc_vers_minor, PTYPE,
 * pfc_flags, packed_drep[4] at byte 4, frag_length at bytes 8-9,
 * auth_length, call_id.
 */
final class PduHeader {
    /** The integer representation of packed_drep[0] for little-endian data; 0 is big-endian. */
    static final int LITTLE_ENDIAN = 1;

    private PduHeader() {}

    /** The integer representation: the high four bits of packed_drep[0]. */
    static int readFormat(byte[] pdu) {
        return (pdu[4] >> 4) & 0x0f;
    }

    /** frag_length, the length of the whole PDU, in the byte order of format. */
    static int readLength(byte[] pdu, int format) {
        int b8 = pdu[8] & 0xff;
        int b9 = pdu[9] & 0xff;
        return format == LITTLE_ENDIAN ? (b9 << 8) | b8 : (b8 << 8) | b9;
    }
}
