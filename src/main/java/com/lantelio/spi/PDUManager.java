/*
 * Carries PDUs over sockets: accepted connections go to the registered handler, and
 * openConnection's peer PDUs reach the given feedable.
 */
package com.lantelio.spi;

import java.io.IOException;
import java.io.OutputStream;

/** Sends and receives PDUs over sockets. */
public interface PDUManager {
    void init(int port);

    void registerConnectionHandler(ConnectionHandler handler);

    String[] getLocalHostNames();

    int getLocalPort();

    OutputStream openConnection(String host, int port, int refPort, int ipVersion,
                                PDUFeedable feedable) throws IOException;
}
