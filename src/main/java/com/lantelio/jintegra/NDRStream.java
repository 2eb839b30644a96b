package com.lantelio.jintegra;

import java.io.PrintStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.Hashtable;
import java.util.TimeZone;

/**
 * What NdrWriter and NDRReader have in common: byte order, alignment,
 * position, tracing and the NDR conversions of COM's DATE and DECIMAL.
 */
abstract class NDRStream {
    /** Where the trace of new writers goes; null traces nothing. */
    static PrintStream traceStream;

    /** Where the trace of readers made from a byte buffer goes. */
    static PrintStream defaultOut;

    /** Milliseconds in a day, and the days from 1899-12-30 to 1970-01-01. */
    private static final double DAY = 86400000.0;
    private static final double EPOCH_DAYS = 25569.0;

    boolean littleEndian;

    /** Writers pad each value to its alignment while this is set. */
    boolean alignEnabled = true;

    /** Readers skip padding to each value's alignment while this is set. */
    boolean align = true;

    /** Bytes written so far, and bytes read so far. */
    int bytesWritten;
    int position;

    /** Tracing of the writer family, and of the reader family. */
    boolean debug;
    boolean printing;

    /** State that a stream shares with the streams derived from it. */
    Hashtable sharedState = new Hashtable();

    private PrintStream out;
    private String indent = "";

    NDRStream(boolean littleEndian, PrintStream out) {
        this.littleEndian = littleEndian;
        this.out = out;
        debug = printing = out != null;
    }

    /** The padding that brings the written length to a multiple of align. */
    final int paddingFor(int align) {
        return (align - bytesWritten % align) % align;
    }

    void begin(String label) {
        beginTrace(label);
    }

    void end() {
        endTrace();
    }

    final void beginTrace(String label) {
        if (out != null) {
            out.println(indent + label + " {");
            indent += "  ";
        }
    }

    final void endTrace() {
        if (out != null && indent.length() >= 2) {
            indent = indent.substring(2);
            out.println(indent + "}");
        }
    }

    final void traceBegin(String label) {
        beginTrace(label);
    }

    final void traceEnd() {
        endTrace();
    }

    final void traceText(String type, String label, String value) {
        if (out != null && (type != null || label != null)) {
            out.println(indent + type + " " + label + " = " + value);
        }
    }

    final void traceInt(String type, String label, int value) {
        traceText(type, label, value + " (0x" + Integer.toHexString(value) + ")");
    }

    final void traceLong(String type, String label, long value) {
        traceText(type, label, value + " (0x" + Long.toHexString(value) + ")");
    }

    final void traceBytes(String type, String label, byte[] value) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < value.length; i++) {
            sb.append(Integer.toHexString((value[i] & 0xff) | 0x100).substring(1)).append(' ');
        }
        traceText(type, label, sb.toString());
    }

    final void trace(String type, String label, String value) {
        traceText(type, label, value);
    }

    final void trace(String type, String label, int value) {
        traceInt(type, label, value);
    }

    final void trace(String type, String label, long value) {
        traceLong(type, label, value);
    }

    final void trace(String type, String label, byte[] value) {
        traceBytes(type, label, value);
    }

    /** A COM DATE (days since 1899-12-30, local time) for a Java date. */
    static double javaDateToComDate(Date date) {
        long ms = date.getTime();
        double d = (ms + TimeZone.getDefault().getOffset(ms)) / DAY + EPOCH_DAYS;
        if (d < 0) {
            // before 1899-12-30 the day counts down but the time of day counts up
            double day = Math.floor(d);
            d = day - (d - day);
        }
        return d;
    }

    /** The Java date for a COM DATE. */
    static Date comDateToJavaDate(double comDate) {
        double d = comDate;
        if (d < 0) {
            double day = Math.ceil(d);
            d = day - (d - day);
        }
        long local = Math.round((d - EPOCH_DAYS) * DAY);
        return new Date(local - TimeZone.getDefault().getOffset(local));
    }

    /**
     * The value of a DECIMAL: the 96 bit magnitude hi32:lo64 over 10^scale,
     * negative when the sign byte has its top bit set.
     */
    static BigDecimal toBigDecimal(int scale, int sign, long hi32, long lo64) {
        BigInteger magnitude = BigInteger.valueOf(hi32 & 0xffffffffL).shiftLeft(64)
            .or(BigInteger.valueOf(lo64 >>> 1).shiftLeft(1))
            .or(BigInteger.valueOf(lo64 & 1));
        BigDecimal value = new BigDecimal(magnitude, scale & 0xff);
        return (sign & 0x80) != 0 ? value.negate() : value;
    }
}
