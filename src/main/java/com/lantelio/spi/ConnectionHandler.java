package com.lantelio.spi;

import java.io.OutputStream;
import java.net.InetAddress;

/** Takes the connections that a listening PDUManager accepts. */
public interface ConnectionHandler {
    PDUFeedable newConnection(OutputStream out, InetAddress address, int port);
}
