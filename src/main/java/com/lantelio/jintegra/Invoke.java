/*
 * Builds the stub data of an IDispatch Invoke call and parses its answer. writeRequest lays out
 * the ORPCTHIS, the call's fixed arguments and a DISPPARAMS whose VARIANTs writeVariant encodes.
 * readResponse reads the ORPCTHAT, the result VARIANT through readVariant, the EXCEPINFO and the
 * HRESULT. The instance holds the call's inputs and, once readResponse returns, its result. A
 * nonzero HRESULT is thrown as an AutomationException carrying the exception's description, so
 * result is set only when the call succeeded.
 */
package com.lantelio.jintegra;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;

/**
 * IDispatch's Invoke (MS-OAUT 3.1.4.4): calls a member by its DISPID with
 * positional arguments, each a VARIANT (2.2.29).
 */
class Invoke extends Rpc {
    /**
     * Values for flags, which goes out as Invoke's wFlags.
     */
    static final int DISPATCH_METHOD = 1;
    static final int DISPATCH_PROPERTYGET = 2;

    /**
     * VARTYPE codes: writeVariant writes the chosen one twice, as vt and as the union's
     * discriminant, and readVariant switches on the first.
     */
    static final int VT_EMPTY = 0;
    static final int VT_I2 = 2;
    static final int VT_I4 = 3;
    static final int VT_R4 = 4;
    static final int VT_R8 = 5;
    static final int VT_DATE = 7;
    static final int VT_BSTR = 8;
    static final int VT_DISPATCH = 9;
    static final int VT_BOOL = 11;
    static final int VT_DECIMAL = 14;
    static final int VT_UI1 = 17;
    static final int VT_I8 = 20;

    /** HRESULTs of DISP_E_BADVARTYPE and DISP_E_TYPEMISMATCH. */
    static final int BAD_VAR_TYPE = 0x80020008;
    static final int TYPE_MISMATCH = 0x80020005;

    int dispId;
    int flags;
    Object[] args;

    /** The result: a Java value, or a StdObjRef for an IDispatch. */
    Object result;

    Invoke(int dispId, int flags, Object[] args) {
        this.dispId = dispId;
        this.flags = flags;
        // A null args becomes an empty array, so writeRequest can rely on args.length.
        this.args = args == null ? new Object[0] : args;
    }

    int getOpnum() {
        // Invoke is operation 6 of IDispatch, after IUnknown's three methods and GetTypeInfoCount,
        // GetTypeInfo and GetIDsOfNames.
        return 6;
    }

    void writeRequest(NdrWriter out) throws IOException {
        writeHeader(out);
        out.writeInt32(dispId, null, null);
        // riid is the nil UUID, as Invoke requires.
        out.writeUuid(UuidConstants.NULL_UUID, null);
        out.writeUInt32(0x409, null, null);
        out.writeUInt32(flags, null, null);

        // DISPPARAMS: the arguments last first, no named arguments
        out.writeUInt32(args.length == 0 ? 0 : out.nextCallId(), null, null);
        // The rgvarg pointer above is null when there are no arguments; next come the null
        // rgdispidNamedArgs pointer, cArgs and cNamedArgs.
        out.writeUInt32(0, null, null);
        out.writeUInt32(args.length, null, null);
        out.writeUInt32(0, null, null);
        if (args.length > 0) {
            // The deferred rgvarg: its conformance count, then one nonzero referent per element,
            // with all the VARIANTs following after the referents.
            out.writeUInt32(args.length, null, null);
            for (int i = 0; i < args.length; i++) {
                out.writeUInt32(out.nextCallId(), null, null);
            }
            for (int i = args.length - 1; i >= 0; i--) {
                writeVariant(out, args[i]);
            }
        }

        // no arguments by reference
        out.writeUInt32(0, null, null);
        out.writeUInt32(0, null, null);
        out.writeUInt32(0, null, null);
    }

    void readResponse(NDRReader in) throws IOException {
        readHeader(in);
        // A pointer word read past before the result VARIANT.
        in.readUnsignedInt(null, null);
        result = readVariant(in);

        // EXCEPINFO, its three BSTRs after it
        in.readShort(null, null);
        in.readShort(null, null);
        long[] bstrs = new long[3];
        for (int i = 0; i < 3; i++) {
            bstrs[i] = in.readUnsignedInt(null, null);
        }
        for (int i = 0; i < 4; i++) {
            in.readUnsignedInt(null, null);
        }
        String description = null;
        // Each BSTR with a nonzero referent follows in order; only the second, bstrDescription, is
        // kept, and the others are read so the stream stays in step.
        for (int i = 0; i < 3; i++) {
            if (bstrs[i] != 0) {
                String s = in.readCountedString(null);
                if (i == 1) {
                    description = s;
                }
            }
        }

        // Two words read past, then the call's HRESULT.
        in.readUnsignedInt(null, null);
        in.readUnsignedInt(null, null);
        int hr = in.readInt(null, null);
        // The description is null when the server sent none.
        if (hr != 0) {
            throw new AutomationException(hr, description);
        }
    }

    /** A VARIANT for value: _wireVARIANT, its size in 8 byte units first. */
    static void writeVariant(NdrWriter out, Object value) throws IOException {
        // A Dispatch or RemoteObjRef is swapped for the objRef of the proxy that Dispatch.proxyOf
        // returns, so it reaches the StdObjRef branch and goes as VT_DISPATCH.
        if (value instanceof Dispatch || value instanceof RemoteObjRef) {
            value = Dispatch.proxyOf(value).objRef;
        }
        int vt;
        if (value == null) {
            // The switch below has no arm for VT_EMPTY, so only the type header and discriminant,
            // 12 bytes, are written.
            vt = VT_EMPTY;
        } else if (value instanceof Byte) {
            vt = VT_UI1;
        } else if (value instanceof Short) {
            vt = VT_I2;
        } else if (value instanceof Integer) {
            vt = VT_I4;
        } else if (value instanceof Long) {
            vt = VT_I8;
        } else if (value instanceof Float) {
            vt = VT_R4;
        } else if (value instanceof Double) {
            vt = VT_R8;
        } else if (value instanceof Boolean) {
            vt = VT_BOOL;
        } else if (value instanceof String) {
            vt = VT_BSTR;
        } else if (value instanceof Date) {
            vt = VT_DATE;
        } else if (value instanceof BigDecimal) {
            vt = VT_DECIMAL;
        } else if (value instanceof StdObjRef) {
            vt = VT_DISPATCH;
        } else {
            // Unsupported types throw before anything is written to out.
            throw new AutomationException(TYPE_MISMATCH,
                Messages.translate(Messages.VARIANT_NOT_SUPPORTED_FOR_PARAMETER, value.getClass()));
        }

        // all from vt on, in a stream that is aligned as this one is
        out.writePadding(8);
        // The body is built apart because its length must be written before it.
        NdrWriter v = out.createPeer();
        // vt and three reserved words, then vt again as the discriminant.
        v.writeInt16(vt, null, null);
        v.writeInt16(0, null, null);
        v.writeInt16(0, null, null);
        v.writeInt16(0, null, null);
        v.writeUInt32(vt, null, null);
        switch (vt) {
            case VT_UI1:
                v.writeByte(((Byte) value).intValue(), null, null);
                break;
            case VT_I2:
                v.writeInt16(((Short) value).intValue(), null, null);
                break;
            case VT_I4:
                v.writeInt32(((Integer) value).intValue(), null, null);
                break;
            case VT_I8:
                v.writeAlignedInt64Checked(((Long) value).longValue(), null, null);
                break;
            case VT_R4:
                v.writeFloat(((Float) value).floatValue(), null, null);
                break;
            case VT_R8:
                v.writeDouble(((Double) value).doubleValue(), null, null);
                break;
            case VT_BOOL:
                // True has all sixteen bits set; readVariant takes any nonzero value as true.
                v.writeInt16(((Boolean) value).booleanValue() ? 0xffff : 0, null, null);
                break;
            case VT_BSTR:
                // A BSTR goes as a nonzero referent followed by its string.
                v.writeUInt32(v.nextCallId(), null, null);
                v.writeConformantString((String) value, null);
                break;
            case VT_DATE:
                v.writeDate((Date) value, null);
                break;
            case VT_DECIMAL:
                v.writeDecimal((BigDecimal) value, null);
                break;
            case VT_DISPATCH:
                // An IDispatch goes as a nonzero referent followed by its object reference.
                v.writeUInt32(v.nextCallId(), null, null);
                ((StdObjRef) value).writeTo(v);
                break;
        }
        byte[] b = v.toByteArray2();
        // clSize counts the whole _wireVARIANT in 8-byte units, including the 8 bytes of clSize
        // and rpcReserved written here, rounded up: a VT_I4 body is 16 bytes, so (16 + 15) / 8 = 3
        // units, or 24 bytes.
        out.writeUInt32((b.length + 15) / 8, null, null);
        out.writeUInt32(0, null, null);
        out.writeBytes(b, 0, b.length, null);
    }

    /** The value of a VARIANT; an IDispatch reads as its StdObjRef. */
    static Object readVariant(NDRReader in) throws IOException {
        // This mirrors writeVariant: clSize and rpcReserved, vt, three reserved words and the
        // discriminant, all read past except vt.
        in.alignTo(8);
        in.readUnsignedInt(null, null);
        in.readUnsignedInt(null, null);
        int vt = in.readUnsignedShort(null, null);
        in.readUnsignedShort(null, null);
        in.readUnsignedShort(null, null);
        in.readUnsignedShort(null, null);
        in.readUnsignedInt(null, null);
        switch (vt) {
            case VT_EMPTY:
                return null;
            case VT_UI1:
                return new Byte((byte) in.readUnsignedByte(null, null));
            case VT_I2:
                return new Short(in.readShort(null, null));
            case VT_I4:
                return new Integer(in.readInt(null, null));
            case VT_I8:
                return new Long(in.readAlignedLong(null, null));
            case VT_R4:
                return new Float(in.readFloatValue(null, null));
            case VT_R8:
                return new Double(in.readDouble(null, null));
            case VT_BOOL:
                return Boolean.valueOf(in.readShort(null, null) != 0);
            case VT_BSTR:
                // A zero referent reads as null.
                return in.readUnsignedInt(null, null) == 0 ? null : in.readCountedString(null);
            case VT_DATE:
                return in.readDate(null);
            case VT_DECIMAL:
                return in.readDecimal(null);
            case VT_DISPATCH:
                // A zero referent reads as null; otherwise StdObjRef reads the reference that
                // follows.
                return in.readUnsignedInt(null, null) == 0 ? null : new StdObjRef(false, in);
        }
        // Any other vt throws BAD_VAR_TYPE, leaving the stream partway through the VARIANT.
        throw new AutomationException(BAD_VAR_TYPE, Messages.translate(Messages.VARIANT_NOT_SUPPORTED, Integer.toString(vt)));
    }
}
