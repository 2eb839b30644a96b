package com.lantelio.spi;

import java.io.InputStream;

/** Takes the whole PDUs that a connection reads. */
public interface PDUFeedable {
    void newPDU(InputStream pdu);

    void connectionClosed();
}
