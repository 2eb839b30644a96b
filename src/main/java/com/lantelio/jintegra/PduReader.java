package com.lantelio.jintegra;

/**
 * Marks the runtime's own PDU readers: InternalInstanciator hands them the
 * values of the RPC common header they read by.
 */
interface PduReader {
}
