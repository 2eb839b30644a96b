package com.lantelio.jintegra;

/**
 * Values of the common header of a connection-oriented RPC PDU.
 */
interface IRpcCommonHeader {
    /** Key of the length of the PDU prefix that ends with frag_length (10 bytes). */
    int FRAG_LENGTH_PREFIX = 21;

    int getValue(int key);
}
