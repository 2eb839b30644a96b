package com.lantelio.jintegra;

import java.io.IOException;

/**
 * A call on a remote COM object failed: the object answered a failed HRESULT,
 * or the RPC layer answered a fault.
 */
public class AutomationException extends IOException {
    private int code;

    public AutomationException(int code, String description) {
        super(description);
        this.code = code;
    }

    /** The HRESULT (or the RPC fault status) the call failed with. */
    public int getCode() {
        return code;
    }
}
