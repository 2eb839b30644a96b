package com.lantelio.jintegra;

import com.lantelio.spi.PDUFeedable;

import java.net.Inet4Address;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.Socket;
import java.security.PrivilegedExceptionAction;

/**
 * Opens a connection for PDUManagerImpl.openConnection: connects to the
 * host, starts the thread that reads the PDUs that arrive and feeds them to
 * the feedable, and returns the stream to send PDUs through.
 */
class SocketOpenAction implements PrivilegedExceptionAction {
  private String host;
  private int port;
  private int ipVersion;
  private PDUFeedable feedable;

  /**
   * @param manager The PDU manager opening the connection
   * @param refPort The caller's reference port; the connection does not use it
   * @param host The remote host
   * @param port The remote port
   * @param ipVersion 4 or 6 to prefer an address of that IP version
   * @param feedable The feedable to push the PDUs read to
   */
  SocketOpenAction(PDUManagerImpl manager, int refPort, String host, int port, int ipVersion,
                   PDUFeedable feedable) {
    this.host = host;
    this.port = port;
    this.ipVersion = ipVersion;
    this.feedable = feedable;
  }

  public Object run() throws Exception {
    InetAddress[] addresses = InetAddress.getAllByName(host);
    InetAddress address = addresses[0];
    for (int i = 0; i < addresses.length; i++) {
      if ((ipVersion == 4 && addresses[i] instanceof Inet4Address)
          || (ipVersion == 6 && addresses[i] instanceof Inet6Address)) {
        address = addresses[i];
        break;
      }
    }
    Socket socket = new Socket(address, port);
    socket.setTcpNoDelay(PDUManagerImpl.isTcpNoDelay());
    Thread reader = new Thread(new PDUManagerImpl(feedable, socket, this));
    reader.setDaemon(true);
    reader.start();
    return socket.getOutputStream();
  }
}
