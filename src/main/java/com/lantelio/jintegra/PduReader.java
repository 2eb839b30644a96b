package com.lantelio.jintegra;

/**
 * Marks the runtime's own PDU readers: InternalInstanciator hands them the
 * values of the RPC common header they read by.
 */
interface D5F73474_B4DE_4f02_BDEB_ADAB1ABB5A7D {
}
