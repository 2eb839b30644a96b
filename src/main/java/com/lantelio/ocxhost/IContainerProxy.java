package com.lantelio.ocxhost;

import com.lantelio.jintegra.AuthInfo;
import com.lantelio.jintegra.AutomationException;
import com.lantelio.jintegra.Dispatch;

import java.io.IOException;

/** IContainer called through IDispatch, by name. */
public class IContainerProxy extends Dispatch implements IContainer {
    /** HRESULT of DISP_E_UNKNOWNNAME. */
    static final int UNKNOWN_NAME = 0x80020006;

    public IContainerProxy(String clsid, String host, AuthInfo authInfo) throws IOException {
        super(clsid, host, authInfo);
    }

    public IContainerProxy(Object comObject) throws IOException {
        super(comObject);
    }

    public Object create(String name) throws IOException, AutomationException {
        return call("create", new Object[] {name});
    }

    public void setVisible(boolean state) throws IOException, AutomationException {
        call("setVisible", new Object[] {Boolean.valueOf(state)});
    }

    public void move(int x, int y, int width, int height) throws IOException, AutomationException {
        call("move", new Object[] {new Integer(x), new Integer(y), new Integer(width), new Integer(height)});
    }

    public IContainer newContainer() throws IOException, AutomationException {
        return new IContainerProxy(call("newContainer", null));
    }

    /** A method of IContainer: the host knows each, so an unknown name is a failed call. */
    private Object call(String name, Object[] parameters) throws IOException {
        try {
            return invokeMethodByName(name, parameters);
        } catch (NoSuchMethodException e) {
            throw new AutomationException(UNKNOWN_NAME, e.getMessage());
        }
    }
}
