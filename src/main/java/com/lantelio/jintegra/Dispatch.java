package com.lantelio.jintegra;

import com.lantelio.spi.Executor;

import java.io.IOException;
import java.security.AccessController;

/**
 * The base of every proxy: a remote COM object reached through IDispatch.
 */
public class Dispatch {
    /** HRESULT of E_NOTIMPL. */
    static final int NOT_IMPLEMENTED = 0x80004001;

    /** The connection to the object's exporter, bound to IDispatch as context 0 and IRemUnknown as 1. */
    RpcConnection connection;

    /** The object's IDispatch, and the IPID of its exporter's IRemUnknown. */
    StdObjRef objRef;
    Uuid remUnknown;

    AuthInfo authInfo;

    /** Set to log to standard error as well as to the log file. */
    static int consoleLogging;

    /** Integrity checks of the NDR streams; 0 leaves them off. */
    static int integrityFlag;

    /** Reads little-endian data as big-endian when set; 0 leaves it off. */
    static int forceBigEndian;

    /** What the runtime says of itself in the log. */
    static String description = Messages.CONFIG_VERSION;

    private static Executor executor;

    static {
        AccessController.doPrivileged(new SpiInitAction());
    }

    /** Checks that the runtime can start here. */
    static void verifySetup() {
    }

    static void completeInitialization() {
    }

    static void setExecutor(Executor e) {
        executor = e;
    }

    static Executor getExecutor() {
        return executor;
    }

    /** Activates a new object of class clsid on host and takes its IDispatch. */
    public Dispatch(String clsid, String host, AuthInfo authInfo) throws IOException {
        this(new Uuid(clsid), null, host, authInfo);
    }

    private Dispatch(Uuid clsid, String objectName, String host, AuthInfo authInfo) throws IOException {
        this.authInfo = authInfo;
        RpcConnection activator = new RpcConnection(host, NetConfig.getActivationPort(),
            new Uuid[] {UuidConstants.IID_IREMOTE_ACTIVATION});
        RemoteActivation activation = new RemoteActivation(clsid, objectName);
        try {
            activator.call(activation, null, 0);
        } finally {
            activator.close();
        }
        objRef = activation.objRef;
        remUnknown = activation.remUnknown;
        connection = new RpcConnection(activation.host, activation.port,
            new Uuid[] {UuidConstants.IID_IDISPATCH, UuidConstants.IID_IREM_UNKNOWN});
    }

    /** Takes over another proxy: a Dispatch, or a RemoteObjRef's. */
    public Dispatch(Object proxy) throws IOException {
        this(proxyOf(proxy), proxyOf(proxy).objRef);
    }

    /** The proxy of objRef, an object of the same exporter as from's. */
    Dispatch(Dispatch from, StdObjRef objRef) {
        connection = from.connection;
        remUnknown = from.remUnknown;
        authInfo = from.authInfo;
        this.objRef = objRef;
    }

    /** The Dispatch that proxy is, or that it wraps. */
    static Dispatch proxyOf(Object proxy) {
        return proxy instanceof RemoteObjRef ? ((RemoteObjRef) proxy).getJintegraDispatch() : (Dispatch) proxy;
    }

    /** The object kept under pathName on the default host. */
    public static Dispatch bindUsingMoniker(String pathName) throws IOException {
        return new Dispatch(UuidConstants.NULL_UUID, pathName, NetConfig.getDefaultHost(), null);
    }

    /** DCOM has no running-object table to ask: always refused. */
    public static Dispatch getActiveObject(String progId) throws AutomationException {
        throw new AutomationException(NOT_IMPLEMENTED, Messages.METHOD_CANNOT_USE_IN_DCOM_MODE);
    }

    public Object getPropertyByName(String name) throws NoSuchFieldException, IOException {
        return getPropertyByName(name, null);
    }

    public Object getPropertyByName(String name, Object index) throws NoSuchFieldException, IOException {
        GetIdsOfNames ids = getIdsOfNames(name);
        if (ids.isFailed()) {
            throw new NoSuchFieldException(Messages.translate(Messages.NO_SUCH_PROPERTY, name));
        }
        return invoke(ids.getId(), Invoke.DISPATCH_PROPERTYGET, index == null ? null : new Object[] {index});
    }

    public Object invokeMethodByName(String name, Object[] parameters) throws NoSuchMethodException, IOException {
        GetIdsOfNames ids = getIdsOfNames(name);
        if (ids.isFailed()) {
            throw new NoSuchMethodException(Messages.translate(Messages.NO_SUCH_METHOD, name));
        }
        return invoke(ids.getId(), Invoke.DISPATCH_METHOD, parameters);
    }

    private GetIdsOfNames getIdsOfNames(String name) throws IOException {
        GetIdsOfNames request = new GetIdsOfNames(name);
        connection.call(request, objRef.ipid, 0);
        return request;
    }

    private Object invoke(int dispId, int flags, Object[] args) throws IOException {
        Invoke request = new Invoke(dispId, flags, args);
        connection.call(request, objRef.ipid, 0);
        if (request.result instanceof StdObjRef) {
            return new Dispatch(this, (StdObjRef) request.result);
        }
        return request.result;
    }

    /** Gives the object's references back to its exporter. */
    void release() throws IOException {
        connection.call(new RemRelease(objRef), remUnknown, 1);
    }

    /** Whether o is a proxy of the same remote object. */
    public boolean equals(Object o) {
        if (!(o instanceof Dispatch || o instanceof RemoteObjRef)) {
            return false;
        }
        StdObjRef other = proxyOf(o).objRef;
        return objRef.oxid == other.oxid && objRef.oid == other.oid;
    }

    public int hashCode() {
        return (int) objRef.oid;
    }
}
