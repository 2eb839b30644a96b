package com.lantelio.jintegra;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UTFDataFormatException;
import java.math.BigDecimal;
import java.util.Date;

/**
 * The reader class for MS-RPCE NDR data stream
 */
final class NDRReader extends NDRStream {
    private InputStream in;
    String name;
    String getName() {
    	return name;
    }
    /**
     * Derive a new NDRReader object based on this one but rooted
     * on a byte buffer.
     */
    NDRReader fromBytes(byte buffer[]) {
        ByteArrayInputStream aIn = new ByteArrayInputStream(buffer);
        NDRReader reader = new NDRReader(this.littleEndian, aIn, NDRStream.defaultOut);
        reader.sharedState = this.sharedState;
        return reader;
    }

    NDRReader(boolean LE, InputStream in, PrintStream out) {
        super(LE, out);
        this.in = in;
        this.littleEndian = LE;
    }
    NDRReader(boolean LE, InputStream in, PrintStream out,String name) {
        super(LE, out);
        this.in = in;
        this.littleEndian = LE;
        this.name=name;
    }
    final int available() throws IOException {
        return in.available();
    }
    final void alignTo(int val) throws IOException {
        int mod = this.position % val;
        if (mod != 0) {
            if ((val - mod) != 0) {
                byte temp[] = new byte[val - mod];
                readFully(temp, decodeString(""));
            }
        }
    }
    Uuid readUuid(String format, String label) throws IOException {
        if (this.align) {
            alignTo(4);
        }
        Uuid u = new Uuid(this);
        if (this.printing) {
            trace(format, label, u.toString());
        }
        return u;
    }
    BigDecimal readDecimal(String format) throws IOException {
        traceBegin(decodeString("") + format);
        if (this.align) {
            alignTo(8);
        }
        short reserved = readShort(decodeString(""), decodeString(""));
        int scale = readByte(decodeString(""), decodeString(""));
        int sign = readByte(decodeString(""), decodeString(""));
        long hi32 = readUnsignedInt(decodeString(""), decodeString(""));
        long lo64 = readAlignedLong(decodeString(""), decodeString(""));
        Log.log(Log.LEVEL_INFO, decodeString("") + reserved);
        Log.log(Log.LEVEL_INFO, decodeString("") + scale);
        Log.log(Log.LEVEL_INFO, decodeString("") + sign);
        Log.log(Log.LEVEL_INFO, decodeString("") + hi32);
        Log.log(Log.LEVEL_INFO, decodeString("") + lo64);
        traceEnd();
        return toBigDecimal(scale, sign, hi32, lo64);
    }
    String readString(int length,String label) throws IOException {
        byte buf[] = new byte[length];
        this.readFully(buf,null);
        String s0 = new String(buf);
        if(this.printing)
        {
        	this.trace(this.decodeString(""),label, s0);
        }
    	return s0;
    }
    final void readFully(byte[] buffer, String format) throws IOException {
        readFully(buffer, 0, buffer.length, format);
    }
    final void readFully(byte[] buffer, int offset, int length, String format)
            throws IOException {
        int r = 0;
        InputStream inTrimmed = in;
        while (r < length) {
            int t = inTrimmed.read(buffer, offset + r, length - r);
            if (t < 0) {
                throw new EOFException();
            }

            r += t;
        }
        this.position += r;
        if (printing && format != null) {
            byte[] trimmedBuf = new byte[length];
            System.arraycopy(buffer, offset, trimmedBuf, 0, length);

            trace(decodeString(""), format,
                    trimmedBuf);
        }
    }
    final boolean readBoolean() throws IOException {
        if (this.align) {
            alignTo(2);
        }
        int ch = in.read();
        if (ch < 0) {
            throw new EOFException();
        }
        this.position += 1;
        return (ch != 0);
    }
    /**
     * Reads four input bytes and returns an <code>int</code> value in the
     * byte order of this stream.
     *
     * <p>
     * This method blocks until the four bytes are read, the end of the stream
     * is detected, or an exception is thrown.
     *
     * @exception EOFException
     *                if this stream reaches the end before reading four bytes.
     * @exception IOException
     *                the stream has been closed and the contained input stream
     *                does not support reading after close, or another I/O error
     *                occurs.
     */
    final int readInt(String format, String label) throws IOException {
        if (this.align) {
            alignTo(4);
        }
        InputStream inTrimmed = in;
        int i0 = inTrimmed.read();
        int i1 = inTrimmed.read();
        int i2 = inTrimmed.read();
        int i3 = inTrimmed.read();
        if ((i0 | i1 | i2 | i3) < 0) {
            throw new EOFException();
        }
        int i;
        if (littleEndian) {
            i = (i3 << 24) + (i2 << 16) + (i1 << 8) + (i0 << 0);
            if (Dispatch.forceBigEndian != 0) {
                i = (i0 << 24) + (i1 << 16) + (i2 << 8) + (i3 << 0);
            }
        } else {
            i = (i0 << 24) + (i1 << 16) + (i2 << 8) + (i3 << 0);
        }

        this.position += 4;
        trace(format,label, i);
        return i;
    }
    /**
     * Reads two input bytes and returns a <code>short</code> value in the
     * byte order of this stream.
     *
     * <p>
     * This method blocks until the two bytes are read, the end of the stream is
     * detected, or an exception is thrown.
     *
     * @exception EOFException
     *                if this stream reaches the end before reading two bytes.
     * @exception IOException
     *                the stream has been closed and the contained input stream
     *                does not support reading after close, or another I/O error
     *                occurs.
     */
    final short readShort(String format, String label) throws IOException {
        if (this.align) {
            alignTo(2);
        }
        InputStream inTrimmed = in;
        int i0 = inTrimmed.read();
        int i1 = inTrimmed.read();
        if ((i0 | i1) < 0) {
            throw new EOFException();
        }
        short s;
        if (littleEndian) {
            s = (short) ((i1 << 8) + (i0 << 0));
            if (Dispatch.forceBigEndian != 0) {
                s = (short) ((i0 << 8) + (i1 << 0));
            }
        } else {
            s = (short) ((i0 << 8) + (i1 << 0));
        }

        this.position += 2;
        trace(format, label,s);
        return s;
    }
    /**
     * Reads four input bytes and returns a <code>float</code> value. It does
     * this by first constructing a <code>int</code> value in exactly the
     * manner of the <code>readInt</code> method, then converting this
     * <code>int</code> value to a <code>float</code> in exactly the manner of
     * the method <code>Float.intBitsToFloat</code>. This method blocks until
     * the four bytes are read, the end of the stream is detected, or an
     * exception is thrown.
     *
     * @exception EOFException
     *                if this stream reaches the end before reading four bytes.
     * @exception IOException
     *                the stream has been closed and the contained input stream
     *                does not support reading after close, or another I/O error
     *                occurs.
     * @see java.lang.Float#intBitsToFloat(int)
     */
    final float readFloat() throws IOException {
        return Float.intBitsToFloat(readInt(null,null));
    }
    /**
     * Reads the next byte of this input stream as a signed 8-bit
     * <code>byte</code>. The value byte is returned as an <code>int</code>
     * in the range <code>-128</code> to <code>127</code>. This method
     * blocks until the byte is read, the end of the stream is detected, or an
     * exception is thrown.
     *
     * @return the next byte of this input stream as a signed 8-bit
     *         <code>byte</code>.
     * @exception EOFException
     *                if this stream reaches the end before reading all the
     *                bytes.
     * @exception IOException
     *                the stream has been closed and the contained input stream
     *                does not support reading after close, or another I/O error
     *                occurs.
     */
    final int readByte(String format, String label) throws IOException {
        int ch = in.read();
        if (ch < 0) {
            throw new EOFException();
        }
        this.position += 1;
        trace(format,label, ch);
        return (byte) ch;
    }
    /**
     * Reads a <code>char</code> value, where each two bytes represent a
     * Unicode character.
     *
     * <p>
     * This method blocks until the two bytes are read, the end of the stream is
     * detected, or an exception is thrown.
     *
     * @exception EOFException
     *                if this stream reaches the end before reading two bytes.
     * @exception IOException
     *                if the stream has been closed and the contained input
     *                stream does not support reading after close, or another
     *                I/O error occurs.
     */
    final char readChar() throws IOException {
        InputStream inTrimmed = in;
        int i0 = inTrimmed.read();
        int i1 = inTrimmed.read();
        if ((i0 | i1) < 0) {
            throw new EOFException();
        }
        this.position += 2;
        if (littleEndian) {
            return (char) ((i1 << 8) + (i0 << 0));
        } else {
            return (char) ((i0 << 8) + (i1 << 0));
        }
    }
    /**
     * Reads four input bytes and returns a <code>long</code> value that is
     * interpreted as an unsigned 32-bit value in the byte order of this
     * stream.
     *
     * <p>
     * This method blocks until the four bytes are read, the end of the stream
     * is detected, or an exception is thrown.
     *
     * @exception IOException
     *                the stream has been closed and the contained input stream
     *                does not support reading after close, or another I/O error
     *                occurs.
     */
    final long readUnsignedInt(String format, String label) throws IOException 
    {

        if (this.align) {
            this.alignTo(4);
        }
        InputStream inTrimmed = in;
        long i0 = inTrimmed.read();
        long i1 = inTrimmed.read();
        long i2 = inTrimmed.read();
        long i3 = inTrimmed.read();
        if ((i0 | i1 | i2 | i3) < 0) {
            throw new EOFException();
        }
        long l;
        if (this.littleEndian) {
            l = (i3 << 24) | (i2 << 16) | (i1 << 8) | (i0 << 0);
             if (Dispatch.forceBigEndian != 0) {
                 l=(i0 << 24) | (i1 << 16) | (i2 << 8) | (i3 << 0);
             }
        } else {
            l = (i0 << 24) | (i1 << 16) | (i2 << 8) | (i3 << 0);
        }
        this.position += 4;
        this.trace(format,label, l);
        return l;

    }
    /**
     * Reads two input bytes and returns an <code>int</code> value in the
     * range <code>0</code> through <code>65535</code>, in the byte order of
     * this stream.
     *
     * <p>
     * This method blocks until the two bytes are read, the end of the stream is
     * detected, or an exception is thrown.
     *
     * @return the next two bytes of this input stream, interpreted as an
     *         unsigned 16-bit integer.
     * @exception EOFException
     *                if this stream reaches the end before reading two bytes.
     * @exception IOException
     *                if the stream has been closed and the contained input
     *                stream does not support reading after close, or another
     *                I/O error occurs.
     */
    final int readUnsignedShort(String format, String label) throws IOException 
    {
        if (this.align) 
        {
            this.alignTo(2);
        }
        InputStream inTrimmed = in;
        int i0 = inTrimmed.read();
        int i1 = inTrimmed.read();
        if ((i0 | i1) < 0) 
        {
            throw new EOFException();
        }
        int s;
        if (this.littleEndian) 
        {
            s = (i1 << 8) + (i0 << 0);
            if (Dispatch.forceBigEndian != 0) 
            {
                s = (i0 << 8) + (i1 << 0);
            }
        } else 
        {
            s = (i0 << 8) + (i1 << 0);
        }

        this.position += 2;
        this.trace(format, label,s);
        return s;
    }
    /**
     * Reads one input byte and returns an <code>int</code> value in the range
     * <code>0</code> through <code>255</code>. Let <code>a</code> be the
     * byte. The value returned is: <p>
     *
     * <pre>
     * (a &amp; 0xff)
     * </pre>
     *
     * <p>
     * This method blocks until the byte is read, the end of the stream is
     * detected, or an exception is thrown.
     *
     * @return the next byte of this input stream, interpreted as an unsigned
     *         8-bit number.
     * @exception EOFException
     *                if this stream reaches the end before reading a byte.
     * @exception IOException
     *                if the stream has been closed and the contained input
     *                stream does not support reading after close, or another
     *                I/O error occurs.
     */
    final int readUnsignedByte(String format, String label) throws IOException {
        int i0 = in.read();
        if (i0 < 0) {
            throw new EOFException();
        }
        this.position += 1;
        trace(format, label, i0);
        return i0;
    }
    /**
     * Reads a string from the wire encoded in Java UTF-8 encoding and converts
     * it to a String.
     *
     * @exception UTFDataFormatException
     * if the wire buffer cannot be parsed as UTF8.
     * @exception IOException if an I/O error occurs.
     * @see DataInput#readUTF
     */
    final String readUTF(java.io.DataInput in) throws IOException {
        int i = 0;
        int c;
        int char2, char3;
        int count = 0;
        int strlen = in.readUnsignedShort();
        char str[] = new char[strlen];
        while (count < strlen) {
            c = in.readUnsignedByte();
            switch (c >> 4) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                /* 0xxxxxxx */
                count++;
                str[i++] = (char) c;
                break;
            case 12:
            case 13:
                /* 110x xxxx 10xx xxxx */
                count += 2;
                if (count > strlen) {
                    throw new UTFDataFormatException();
                }
                char2 = in.readUnsignedByte();
                if ((char2 & 0xC0) != 0x80) {
                    throw new UTFDataFormatException();
                }
                str[i++] = (char) (((c & 0x1F) << 6) | (char2 & 0x3F));
                break;
            case 14:
                /* 1110 xxxx 10xx xxxx 10xx xxxx */
                count += 3;
                if (count > strlen) {
                    throw new UTFDataFormatException();
                }
                char2 = in.readUnsignedByte();
                char3 = in.readUnsignedByte();
                if (((char2 & 0xC0) != 0x80) || ((char3 & 0xC0) != 0x80)) {
                    throw new UTFDataFormatException();
                }
                str[i++] = (char) (((c & 0x0F) << 12)
                        | ((char2 & 0x3F) << 6) | ((char3 & 0x3F) << 0));
                break;
            default:
                /* 10xx xxxx, 1111 xxxx */
                throw new UTFDataFormatException();
            }
        }
        return new String(str, 0, i);
    }
    final int skipBytes(int skip) throws IOException {
        int rsum = 0;
        InputStream inTrimmed = in;
        while (rsum < skip) {
            int r = (int) inTrimmed.skip(skip - rsum);
            if (r <= 0) {
                if (inTrimmed.read() < 0) {
                    throw new EOFException();
                }
                r = 1;
            }
            rsum += r;
        }
        this.position += rsum;
        return rsum;
    }
    static long decodeUnsignedInt(boolean LE, byte buffer[], int offset) {
        long i0 = buffer[offset + 0] & 0xff;
        long i1 = buffer[offset + 1] & 0xff;
        long i2 = buffer[offset + 2] & 0xff;
        long i3 = buffer[offset + 3] & 0xff;

        long obj;
        if (LE) {
            obj = (i3 << 24) | (i2 << 16) | (i1 << 8) | (i0 << 0);
            if (Dispatch.forceBigEndian == 0) {
                return obj;
            }
        }
        obj = (i0 << 24) | (i1 << 16) | (i2 << 8) | (i3 << 0);

        return obj;

    }
    // -----------------------------------------------------------------------------------------------
    //
    // Composite datatype readers.
    //
    // -----------------------------------------------------------------------------------------------
    String readCountedString(String format) throws IOException 
    {
        traceBegin(decodeString(""));
        StringBuffer sb = new StringBuffer();
        long bytelen = readUnsignedInt(decodeString(""), decodeString(""));
        readUnsignedInt(decodeString(""), decodeString(""));
        readUnsignedInt(decodeString(""), decodeString(""));

        for (int i = 0; i < bytelen; ++i) {
            sb.append((char) readUnsignedShort(null, null));
        }
        trace(decodeString(""), format, sb.toString());
        traceEnd();
        return sb.toString();
    }
    String readNullTerminatedString(String format) throws IOException {
        traceBegin(decodeString(""));
        StringBuffer sb = new StringBuffer();

        int c = in.read();
        // stops at the terminating zero or at the end of the stream
        while (c > 0) {
            sb.append((char) c);
            c = in.read();
        }
        this.position += sb.length() + (c == 0 ? 1 : 0);
        trace(decodeString(""), format, sb.toString());
        traceEnd();
        return sb.toString();
    }
    String readTerminatedString(String format) throws IOException {
        StringBuffer sb = new StringBuffer();

        int c = readUnsignedShort(null, null);
        while (c != 0) {
            sb.append((char) c);
            c = readUnsignedShort(null, null);
        }
        trace(decodeString(""), format, sb.toString());
        return sb.toString();
    }
    String readFixedString(String format, int size) throws IOException {
        StringBuffer sb = new StringBuffer();
        int c;
        for (int i = 0; i < size; ++i) {
            c = readUnsignedShort(null, null);
            sb.append((char) c);
        }
        trace(decodeString(""), format, sb.toString());
        return sb.toString();
    }
    long readLong(String format, String label) throws IOException {
        InputStream rawIS = in;
        long i0 = rawIS.read();
        long i1 = rawIS.read();
        long i2 = rawIS.read();
        long i3 = rawIS.read();
        long i4 = rawIS.read();
        long i5 = rawIS.read();
        long i6 = rawIS.read();
        long i7 = rawIS.read();
        if ((i0 | i1 | i2 | i3 | i4 | i5 | i6 | i7) < 0) {
            throw new EOFException();
        }
        long l;
        if (littleEndian) {

            l = (i7 << 56) | (i6 << 48) | (i5 << 40) | (i4 << 32) | (i3 << 24)
                    | (i2 << 16) | (i1 << 8) | i0;
            if (Dispatch.forceBigEndian != 0) {
                l = (i0 << 56) | (i1 << 48) | (i2 << 40) | (i3 << 32)
                        | (i4 << 24) | (i5 << 16) | (i6 << 8) | i7;
            }
        } else {
            l = (i0 << 56) | (i1 << 48) | (i2 << 40) | (i3 << 32) | (i4 << 24)
                    | (i5 << 16) | (i6 << 8) | i7;
        }

        this.position += 8;
        trace(format,label, l);
        return l;
    }
    long readAlignedLong(String format,String label) throws IOException {
        this.alignTo(8);
        return readLong(format,label);
    }
    /**
     * Reads a <i>float </i> value from the wire and returns it as a
     * <i>float </i> primitive data type.
     *
     * @exception EOFException
     * if the wire reaches its end before reading a byte.
     * @exception IOException if an I/O error occurs.
     */
    final float readFloatValue(String format, String label) throws IOException {
        float f = Float.intBitsToFloat(readInt(null, null));
        trace(format, label, f + "");
        return f;
    }
    /**
     * Reads a <i>double </i> value from the wire and returns it a a
     * <i>double </i> primitive data type.
     *
     * @exception EOFException
     * if the wire reaches its end before reading a byte.
     * @exception IOException if an I/O error occurs.
     */
    final double readDouble(String format, String label) throws IOException {
        double d = Double.longBitsToDouble(readAlignedLong(null, null));
        trace(format, label, d + "");
        return d;
    }
    /**
     * Reads a <i>date </i> value from the wire.
     *
     * @exception EOFException
     * if the wire reaches its end before reading a byte.
     * @exception IOException if an I/O error occurs.
     */
    final Date readDate(String format) throws IOException {
        Date date = NDRStream.comDateToJavaDate(readDouble(null, null));
        trace(decodeString(""), format, date.toString());
        return date;
    }
    // XOR-decodes a string literal with a five-character repeating key.
    private static String decodeString(String encoded) {
        char[] chars = encoded.toCharArray();
        int len = chars.length;
        for (int i = 0; i < len; ++i) {
            int key = 0x50;
            switch (i % 5) {
            case 0:
                key = 'r';
                break;
            case 1:
                key = 'H';
                break;
            case 2:
                key = 'o';
                break;
            case 3:
                key = '0';
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
