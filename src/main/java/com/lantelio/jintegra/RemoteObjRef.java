package com.lantelio.jintegra;

/** A wrapper around a proxy, such as a generated class: it hands out its proxy. */
public interface RemoteObjRef {
    Dispatch getJintegraDispatch();
}
