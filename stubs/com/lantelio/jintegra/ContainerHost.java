// Stand-in for the container host: the Windows program that holds ActiveX
// controls in windows and answers for them over DCOM. That program is not
// rebuilt here. This plain stand-in keeps containers and controls as a few
// fields and answers, on a loopback port, the calls the runtime's DCOM client
// makes: bind, RemoteActivation, GetIDsOfNames, Invoke and RemRelease. It
// lives in the runtime's package to reuse its NDR classes.
//
//   java -cp target/classes com.lantelio.jintegra.ContainerHost PORT
package com.lantelio.jintegra;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

public class ContainerHost implements Runnable {
    static final int RPC_E_DISCONNECTED = 0x80010108;
    static final int DISP_E_UNKNOWNNAME = 0x80020006;
    static final int DISP_E_EXCEPTION = 0x80020009;

    /** A container's members, DISPIDs 1 on; a control has only its Name. */
    static final String[] NAMES = {"create", "setVisible", "move", "newContainer",
        "Visible", "Left", "Top", "Width", "Height", "Count", "Item"};

    /** A container (with its controls), or a control (with its name). */
    static class Obj {
        Uuid ipid = new Uuid();
        long oid;
        int refs;
        String name;
        Vector controls;
        boolean visible;
        int left, top, width, height;
    }

    private ServerSocket server;
    private long oxid = 1;
    private long lastOid;
    private Uuid remUnknown = new Uuid();
    private Hashtable exported = new Hashtable();
    private Hashtable named = new Hashtable();

    public ContainerHost(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Answers in a thread of its own. */
    public void start() {
        Thread t = new Thread(this);
        t.setDaemon(true);
        t.start();
    }

    public static void main(String[] args) throws IOException {
        new ContainerHost(Integer.parseInt(args[0])).run();
    }

    public void run() {
        try {
            while (true) {
                final Socket s = server.accept();
                Thread t = new Thread() {
                    public void run() {
                        serve(s);
                    }
                };
                t.setDaemon(true);
                t.start();
            }
        } catch (IOException e) {
            // the server socket closed
        }
    }

    private void serve(Socket s) {
        try {
            DataInputStream in = new DataInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            while (true) {
                byte[] header = new byte[16];
                in.readFully(header);
                // The length is always read low byte first from bytes 8 and 9, whatever drep says,
                // unlike DCE RPC, where it follows the integer order given in drep.
                byte[] pdu = new byte[(header[8] & 0xff) | (header[9] & 0xff) << 8];
                System.arraycopy(header, 0, pdu, 0, 16);
                in.readFully(pdu, 16, pdu.length - 16);
                out.write(answer(pdu));
            }
        } catch (IOException e) {
            // the client went
        }
        try {
            s.close();
        } catch (IOException e) {
        }
    }

    private synchronized byte[] answer(byte[] pdu) throws IOException {
        long callId = NDRReader.decodeUnsignedInt(true, pdu, 12);
        NdrWriter out = new NdrWriter(true, null);
        if (pdu[2] == RpcConnection.BIND) {
            int contexts = pdu[24];
            RpcConnection.writeHeader(out, RpcConnection.BIND_ACK, RpcConnection.FIRST_AND_LAST, 32 + 24 * contexts, callId);
            out.writeInt16(RpcConnection.MAX_FRAGMENT, null, null);
            out.writeInt16(RpcConnection.MAX_FRAGMENT, null, null);
            out.writeUInt32(1, null, null);
            out.writeInt32(0, null, null);
            out.writeUInt32(contexts, null, null);
            // Every offered context is accepted without reading its syntaxes, and the null UUID
            // goes back as the transfer syntax, whereas a DCE RPC bind_ack names the transfer
            // syntax it accepted.
            for (int i = 0; i < contexts; i++) {
                out.writeUInt32(0, null, null);
                out.writeUuid(UuidConstants.NULL_UUID, null);
                out.writeUInt32(2, null, null);
            }
            return out.toByteArray2();
        }

        boolean hasObject = (pdu[3] & RpcConnection.OBJECT_UUID) != 0;
        Uuid object = hasObject ? new Uuid(RpcConnection.stubReader(pdu, 24)) : null;
        NDRReader in = RpcConnection.stubReader(pdu, hasObject ? 40 : 24);
        in.readUnsignedShort(null, null);
        in.readUnsignedShort(null, null);
        in.readUnsignedInt(null, null);
        in.readUnsignedInt(null, null);
        in.readUuid(null, null);
        in.readUnsignedInt(null, null);

        NdrWriter body = new NdrWriter(true, null);
        body.writeUInt32(0, null, null);
        body.writeUInt32(0, null, null);
        Obj obj = object == null ? null : (Obj) exported.get(object);
        if (object == null) {
            activate(in, body);
        } else if (object.equals(remUnknown)) {
            release(in, body);
        } else if (obj == null) {
            RpcConnection.writeHeader(out, RpcConnection.FAULT, RpcConnection.FIRST_AND_LAST, 32, callId);
            out.writeUInt32(0, null, null);
            out.writeUInt32(0, null, null);
            out.writeInt32(RPC_E_DISCONNECTED, null, null);
            out.writeUInt32(0, null, null);
            return out.toByteArray2();
        } else if (pdu[22] == 5) {
            getIdsOfNames(obj, in, body);
        } else {
            invoke(obj, in, body);
        }
        byte[] b = body.toByteArray2();
        RpcConnection.writeHeader(out, RpcConnection.RESPONSE, RpcConnection.FIRST_AND_LAST, 24 + b.length, callId);
        out.writeUInt32(b.length, null, null);
        out.writeUInt32(0, null, null);
        out.writeBytes(b, 0, b.length, null);
        return out.toByteArray2();
    }

    /** RemoteActivation: a new container, or the one kept under the name asked for. */
    private void activate(NDRReader in, NdrWriter out) throws IOException {
        in.readUuid(null, null);
        Obj container = null;
        if (in.readUnsignedInt(null, null) != 0) {
            in.readUnsignedInt(null, null);
            in.readUnsignedInt(null, null);
            in.readUnsignedInt(null, null);
            String name = in.readTerminatedString(null);
            container = (Obj) named.get(name);
            if (container == null) {
                named.put(name, container = newContainer());
            }
        } else {
            container = newContainer();
        }

        out.writeAlignedInt64Checked(oxid, null, null);
        out.writeUInt32(1, null, null);
        String binding = server.getInetAddress().getHostAddress() + '[' + getPort() + ']';
        int entries = binding.length() + 5;
        out.writeUInt32(entries, null, null);
        out.writeInt16(entries, null, null);
        out.writeInt16(binding.length() + 3, null, null);
        out.writeInt16(RemoteActivation.NCACN_IP_TCP, null, null);
        out.writeUtf16(binding, null);
        for (int i = 0; i < 4; i++) {
            out.writeInt16(0, null, null);
        }
        out.writeUuid(remUnknown, null);
        out.writeUInt32(1, null, null);
        out.writeInt16(5, null, null);
        out.writeInt16(7, null, null);
        out.writeUInt32(0, null, null);
        out.writeUInt32(1, null, null);
        out.writeUInt32(1, null, null);
        export(container).writeTo(out);
        out.writeUInt32(1, null, null);
        out.writeUInt32(0, null, null);
        out.writeUInt32(0, null, null);
    }

    private Obj newContainer() {
        Obj container = new Obj();
        container.controls = new Vector();
        return container;
    }

    /** A reference to obj with five public references, which the host counts. */
    private StdObjRef export(Obj obj) {
        if (obj.oid == 0) {
            obj.oid = ++lastOid;
        }
        obj.refs += 5;
        exported.put(obj.ipid, obj);
        return new StdObjRef(obj.ipid, oxid, obj.oid, 5);
    }

    /** RemRelease: an object none holds a reference on is no longer exported. */
    private void release(NDRReader in, NdrWriter out) throws IOException {
        int count = in.readUnsignedShort(null, null);
        in.readUnsignedInt(null, null);
        for (int i = 0; i < count; i++) {
            Obj obj = (Obj) exported.get(in.readUuid(null, null));
            int refs = (int) in.readUnsignedInt(null, null);
            in.readUnsignedInt(null, null);
            if (obj != null && (obj.refs -= refs) <= 0) {
                exported.remove(obj.ipid);
            }
        }
        out.writeUInt32(0, null, null);
    }

    private void getIdsOfNames(Obj obj, NDRReader in, NdrWriter out) throws IOException {
        in.readUuid(null, null);
        for (int i = 0; i < 5; i++) {
            in.readUnsignedInt(null, null);
        }
        // Only the first name is read and one id answered, whatever the count and locale, unlike
        // IDispatch::GetIDsOfNames, which returns one id per name asked for.
        String name = in.readTerminatedString(null);
        int id = -1;
        if (obj.controls == null) {
            id = name.equalsIgnoreCase("Name") ? 1 : -1;
        } else {
            for (int i = 0; i < NAMES.length; i++) {
                if (NAMES[i].equalsIgnoreCase(name)) {
                    id = i + 1;
                }
            }
        }
        out.writeUInt32(1, null, null);
        out.writeInt32(id, null, null);
        out.writeInt32(id == -1 ? DISP_E_UNKNOWNNAME : 0, null, null);
    }

    private void invoke(Obj obj, NDRReader in, NdrWriter out) throws IOException {
        int dispId = in.readInt(null, null);
        in.readUuid(null, null);
        in.readUnsignedInt(null, null);
        in.readUnsignedInt(null, null);
        long argsPointer = in.readUnsignedInt(null, null);
        in.readUnsignedInt(null, null);
        Object[] args = new Object[(int) in.readUnsignedInt(null, null)];
        in.readUnsignedInt(null, null);
        if (argsPointer != 0) {
            in.readUnsignedInt(null, null);
            for (int i = 0; i < args.length; i++) {
                in.readUnsignedInt(null, null);
            }
            for (int i = args.length - 1; i >= 0; i--) {
                args[i] = Invoke.readVariant(in);
            }
        }

        Object result = null;
        int hr = 0;
        try {
            // The invoke flags are read past and ignored: a control answers its name for every
            // DISPID and a container acts by DISPID alone, whereas IDispatch::Invoke uses the
            // flags to tell a method call from a property get or put.
            result = obj.controls == null ? obj.name : call(obj, dispId, args);
        } catch (RuntimeException e) {
            hr = DISP_E_EXCEPTION;
        }
        out.writeUInt32(1, null, null);
        Invoke.writeVariant(out, result);
        for (int i = 0; i < 2; i++) {
            out.writeInt16(0, null, null);
        }
        for (int i = 0; i < 9; i++) {
            out.writeUInt32(0, null, null);
        }
        out.writeInt32(hr, null, null);
    }

    private Object call(Obj c, int dispId, Object[] args) {
        switch (dispId) {
            case 1:
                Obj control = new Obj();
                control.name = (String) args[0];
                c.controls.addElement(control);
                return export(control);
            case 2:
                c.visible = ((Boolean) args[0]).booleanValue();
                return null;
            case 3:
                c.left = ((Number) args[0]).intValue();
                c.top = ((Number) args[1]).intValue();
                c.width = ((Number) args[2]).intValue();
                c.height = ((Number) args[3]).intValue();
                return null;
            case 4:
                return export(newContainer());
            case 5:
                return Boolean.valueOf(c.visible);
            case 6:
                return new Integer(c.left);
            case 7:
                return new Integer(c.top);
            case 8:
                return new Integer(c.width);
            case 9:
                return new Integer(c.height);
            case 10:
                return new Integer(c.controls.size());
            default:
                return export((Obj) c.controls.elementAt(((Number) args[0]).intValue()));
        }
    }
}
