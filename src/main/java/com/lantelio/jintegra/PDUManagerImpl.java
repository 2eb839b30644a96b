package com.lantelio.jintegra;

import com.intrinsyc.license.Container;
import com.intrinsyc.license.LicenseException;
import com.lantelio.spi.ConnectionHandler;
import com.lantelio.spi.PDUFeedable;
import com.lantelio.spi.PDUManager;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.security.PrivilegedActionException;

/**
 * Manages PDU sending and receiving tasks.
 */
public class PDUManagerImpl implements PDUManager, Runnable, PduReader {
  /** The connection handler to fire PDU's too. */
  private static ConnectionHandler connectionHandler;
  /** The host names that this host has. */
  private static String[] localHostNames;
  /** The port to listen on. */
  private static int listenPort = NetConfig.getListenPort(-1);
  /** The socket timeout to use in milliseconds. */
  private static int socketTimeout;
  /** License granted. */
  private static boolean licenseGranted = false;
  /** listening started. */
  private static boolean started = false;
  /** The listening server socket. */
  private ServerSocket serverSocket;
  /** The feedable to push PDU's to to. */
  private PDUFeedable feedable;
  /** The socket to read PDU's from. */
  private Socket socket;
  /** PDU buffer size. */
  private static final int bufferSize = 5840;
  /** Use tcpNoDelay when possible. */
  private static boolean tcpNoDelay = NetConfig.isTcpNoDelay();
  private static int connectionCount = 0;

  /**
   * Default Constructor
   */
  public PDUManagerImpl() {}

  /**
   * Constructor
   *
   * @param feedable The feedable to use
   * @param socket The socket to use
   */
  private PDUManagerImpl(final PDUFeedable feedable, final Socket socket) {
    this.feedable = feedable;
    this.socket = socket;
  }

  /**
   * Constructor
   *
   * @param serverSocket The socket to use
   */
  private PDUManagerImpl(final ServerSocket serverSocket) {
    this.serverSocket = serverSocket;
  }

  /**
   * Constructor used by {@link SocketOpenAction}.
   *
   * @param feedable The feedable to use
   * @param socket The socket to use
   * @param action The calling action
   */
  PDUManagerImpl(final PDUFeedable feedable, final Socket socket, final SocketOpenAction action) {
    this(feedable, socket);
  }

  /**
   * Grants a license to the toolkit.
   *
   * @param keyClass The key class provided
   */
  static protected synchronized void grantLicense(Class keyClass) {
    if (!keyClass.getName().startsWith(decryptString(""))) {
      throw new LicenseException(decryptString(""));
    }
    licenseGranted = true;
    Licensing.grantLicense(keyClass);
    NativeObjectProxy.grantLicense(keyClass);
  }

  /**
   * Registers the connection handler to use for requests.
   *
   * @param handler The connection handler to receive PDU's through.
   */
  public void registerConnectionHandler(final ConnectionHandler handler) {
    connectionHandler = handler;
    startListening();
  }

  /**
   * Starts listening for requests
   */
  static synchronized void startListening() {
    // listening already started?
    if (started) {
      return;
    }

    if ((Container.getValue(decryptString("")) == null) && !licenseGranted) {
      throw new LicenseException(decryptString(""));
    }

    // now started
    started = true;
    // bind to the first host only when the host was configured explicitly
    boolean bindToHost = false;
    try {
      // the listen host name
      String listenHost = NetConfig.getListenHost();
      if (listenHost != null) {
        localHostNames = new String[]{listenHost};
      }
      socketTimeout = NetConfig.getSocketTimeout();
      if (localHostNames == null) {
        final InetAddress[] addresses = InetAddress.getAllByName(InetAddress.getLocalHost().getHostName());
        if (addresses == null) {
          Log.logWarning(Messages.CANNOT_GET_LOCAL_HOST);
          throw new UnknownHostException(decryptString(""));
        }
        localHostNames = new String[addresses.length];
        for (int i = 0; i < addresses.length; i++) {
          localHostNames[i] = addresses[i].getHostAddress();
        }
      } else {
        bindToHost = true;
      }
    } catch (Throwable e) {
      Log.logWarning(Messages.translate(Messages.CANNOT_GET_LOCAL_HOST_ADDRESSES, e));
    }

    ServerSocket server = null;
    do {
      try  {
        // listen
        if (listenPort < 65536) {
          if (bindToHost) {
            server = new ServerSocket(listenPort, 50, InetAddress.getByName(localHostNames[0]));
          } else {
            server = new ServerSocket(listenPort);
          }
        }
      } catch (IOException io) {
        // port not available, try the next one
        listenPort++;
        continue;
      } catch (SecurityException se) {
        Log.logWarning(Messages.translate(Messages.SECURITY_EXCEPTION_WHILE_TRYING_TO_LISTEN_ON_A_PORT, decryptString(""), ""));
      }
      break;
    }
    while (true);
    if (server == null) {
      Log.logWarning(Messages.translate(Messages.UNABLE_TO_RECEIVE_CALLS, decryptString(""), ""));
      return;
    }
    Log.log(Log.LEVEL_WARN, decryptString("") + listenPort);

    Thread newThread = null;
    if (NetConfig.useMainThreadGroup()) {
      try {
        // Run the worker thread in the main thread group.
        newThread = new Thread(ThreadSupport.getMainThreadGroup(), new PDUManagerImpl(server),
                               decryptString(""));
        newThread.setDaemon(true);
        newThread.start();
        return;
      } catch (SecurityException e) {
        Log.log(Log.LEVEL_INFO,
                decryptString("") + e.getMessage());
        // Fall through, and create ordinary thread..
        newThread = null;
      }
    }
    if (newThread == null) {
      // Create an ordinary thread.
      newThread = new Thread(new PDUManagerImpl(server),
                             decryptString(""));
      newThread.setDaemon(true);
      newThread.start();
    }
  }

  /**
   * Gets the local host names (addresses) of this host.
   *
   * @return The possible host names the that the requests might be on.
   */
  public String[] getLocalHostNames() {
    return localHostNames;
  }

  /**
   * Gets the local port that this server listens on.
   *
   * @return The listen port
   */
  public int getLocalPort() {
    return listenPort;
  }

  //
  //  Implementation of runnable interface for reading socket PDU's..
  /**
   * Accepts connections on the server socket, or reads PDU requests from a
   * connected socket.
   */
  public void run() {
    final IRpcCommonHeader prefix = (IRpcCommonHeader)InternalInstanciator.getObj(this);
    try {
      if (serverSocket != null) {
        while (serverSocket != null) {
          Socket s = serverSocket.accept();
          PDUFeedable connection;
          try {
            s.setSoTimeout(socketTimeout);
            s.setTcpNoDelay(tcpNoDelay);
            Log.logDebug(decryptString("") + connectionHandler);
            connection = connectionHandler.newConnection(s.getOutputStream(),
                    s.getInetAddress(), s.getPort());
          } catch (IOException e) {
            // this connection failed; go on accepting others
            try {
              s.close();
            } catch (Throwable t) {
            }
            continue;
          }
          if (NetConfig.useMainThreadGroup()) {
            Thread newThread = null;
            try {
              newThread = new Thread(ThreadSupport.getMainThreadGroup(),
                                     new PDUManagerImpl(connection, s),
                                     decryptString(""));
              newThread.setDaemon(true);
              newThread.start();
              continue;
            } catch (SecurityException e) {
              Log.log(Log.LEVEL_INFO,
                      decryptString("") + e.getMessage());
            }
          }
          Thread newThread = new Thread(new PDUManagerImpl(connection, s),
                                        decryptString(""));
          newThread.setDaemon(true);
          newThread.start();
        }
      } else if ((feedable != null) && (socket != null)) {
        InputStream inputStream = socket.getInputStream();
        DataInputStream in = new DataInputStream(inputStream);
        byte[] pdu = new byte[bufferSize];
        final int prefixLength = prefix.getValue(IRpcCommonHeader.FRAG_LENGTH_PREFIX);
        do {
          // Read first part of the header.
          in.readFully(pdu, 0, prefixLength);
          int length = PduHeader.readLength(pdu, (PduHeader.readFormat(pdu)));
          if (length < prefixLength) {
            throw new IOException("Invalid PDU length: " + length);
          }

          if (length > pdu.length) {
            final byte[] oldPdu = pdu;
            pdu = new byte[length];
            System.arraycopy(oldPdu, 0, pdu, 0, prefixLength);
          }

          in.readFully(pdu, prefixLength,
                       (length - prefixLength));
          feedable.newPDU(new ByteArrayInputStream(pdu, 0, length));
        } while (true);
      }
    } catch (IOException ioe) {
      try {
        if (socket != null)
          socket.close();
        if (serverSocket != null)
          serverSocket.close();
      } catch (Throwable t) {
      }
      Log.logDebug(decryptString("") + ioe);
      if (feedable != null)
        feedable.connectionClosed();
    }
  }

  /**
   * Initializes a PDU manager and starts listening.
   *
   * @param port The port to listen on, or -1 to keep the configured port.
   */
  public void init(final int port) {
    if (port != -1)
      listenPort = port;
    startListening();
  }

  /**
   * Opens a connection to a remote server.
   *
   * @param host The remote host
   *
   * @return The stream to send PDU's through
   *
   * @throws BindException
   * @throws IOException
   */
  public OutputStream openConnection(final String host, final int port,
                                     final int refPort, final int ipVersion,
                                     final PDUFeedable feedable) throws BindException, IOException {
    Log.log(Log.LEVEL_INFO, decryptString("") + host + "" +
            port + decryptString("") + refPort);

    try {
      return (OutputStream)AccessController.doPrivileged(new SocketOpenAction(this,
              refPort, host, port, ipVersion,
              feedable));
    } catch (PrivilegedActionException ex) {
      // rethrow the IOException thrown by the action
      throw (IOException)ex.getException();
    }
  }

  //
  //  package implementation
  //
  /**
   * Is TCP no delay being used.
   *
   * @return The flag value
   */
  static boolean isTcpNoDelay() {
    return tcpNoDelay;
  }
  private static String decryptString(String str) {
    char[] chars = str.toCharArray();
    for (int i = 0; i < chars.length; i++)
      chars[i] ^= ((char)(i % 5) == (char)0 ? (char)38 :
                   (char)(i % 5) == (char)1 ? (char)39 :
                   (char)(i % 5) == (char)2 ? (char)82 :
                   (char)(i % 5) == (char)3 ? (char)102 : (char)44);
    return new String(chars);
  }
}
