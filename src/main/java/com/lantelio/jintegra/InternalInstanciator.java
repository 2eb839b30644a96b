package com.lantelio.jintegra;

/**
 * Hands the runtime's PDU readers the RPC common header values they read by.
 */
final class InternalInstanciator {
    private static final IRpcCommonHeader commonHeader = new IRpcCommonHeader() {
        public int getValue(int key) {
            // rpc_vers, rpc_vers_minor, PTYPE, pfc_flags, packed_drep[4], frag_length
            return key == FRAG_LENGTH_PREFIX ? 10 : 0;
        }
    };

    private InternalInstanciator() {}

    /** The IRpcCommonHeader for a reader marked PduReader, else null. */
    static Object getObj(Object reader) {
        return reader instanceof PduReader ? commonHeader : null;
    }
}
