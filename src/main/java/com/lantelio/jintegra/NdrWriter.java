/*
 * Serializes values into an in-memory byte buffer in an NDR-style layout. Each write appends to
 * buffer and adds to the inherited bytesWritten counter. Multi-byte numbers are first padded with
 * zero bytes to their natural boundary when alignment is enabled, then written in the stream's
 * byte order. Writers made by createPeer and createChild copy the byte order and alignment
 * setting, and a child may share its parent's sharedState. Call identifiers come from one static
 * counter shared by every writer; toByteArray2 returns what has been written so far.
 */
package com.lantelio.jintegra;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UTFDataFormatException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

/**
 * This class is NOT thread safe. Objects of this class should be dedicated to
 * a single thread.
 */
final class NdrWriter extends NDRStream {
	/**
	 * Holds every byte written by this writer in order; toByteArray2 copies it out, and nothing
	 * here clears it.
	 */
	ByteArrayOutputStream buffer = new ByteArrayOutputStream();

	/**
	 * Static and shared by all writers, so it is only read or changed while holding callIdLock.
	 */
	static long callId = 1;
	static Object callIdLock = new Object();

	byte[] toByteArray2() {
		return buffer.toByteArray();
	}

	/**
	 * Returns identifiers from 1 to 0xFFFE. After 0xFFFE is returned the counter holds 0xFFFF, so
	 * the next call resets it and returns 1; 0 and 0xFFFF are never handed out.
	 */
	long nextCallId() {
		synchronized (callIdLock) {
			if (callId == 0xFFFF) {
				// wrap at 64k
				callId = 1;
			}

			return callId++;
		}
	}

	/**
	 * The new writer starts with an empty buffer of its own and only copies the byte order, the
	 * trace stream and the alignment flag.
	 */
	NdrWriter createPeer() {
		NdrWriter peer = new NdrWriter(this.littleEndian, NDRStream.traceStream);
		peer.alignEnabled = this.alignEnabled;
		return peer;
	}

	/**
	 * When inParametersOnly is true, the child holds the same sharedState object as this writer
	 * rather than the one a fresh peer gets.
	 */
	NdrWriter createChild(boolean inParametersOnly) {
		if (!inParametersOnly) {
			return createPeer();
		}
		NdrWriter child = createPeer();
		child.sharedState = this.sharedState;
		return child;
	}

	NdrWriter(boolean littleEndian, PrintStream print) {
		super(littleEndian, print);
	}

	/**
	 * The padding count comes from paddingFor; writing it through writeBytes means the zero bytes
	 * are added to bytesWritten like any other output.
	 */
	final void writePadding(int align) throws IOException {
		// ensure data is aligned
		if (!this.alignEnabled)
			return;
		int p = paddingFor(align);
		if (p > 0) {
			byte[] zeroes = new byte[p];
			writeBytes(zeroes, 0, p, unscramble("") + align + unscramble(""));
		}
	}

	final void flushBuffer() throws IOException {
		buffer.flush();
	}

	/**
	 * Fills two bytes of a caller's array rather than the buffer. In little-endian order the low
	 * byte goes first, so 0x1234 becomes 34 12 at pos and pos+1.
	 */
	static void putShort(byte[] buf, int pos, int x, boolean littleEndian) {
		if (littleEndian) {
			buf[pos] = (byte) (x >>> 0 & 0xff);
			buf[pos + 1] = (byte) (x >>> 8 & 0xff);
		}
		if (!littleEndian || Dispatch.integrityFlag != 0) {
			buf[pos] = (byte) (x >>> 8 & 0xff);
			buf[pos + 1] = (byte) (x >>> 0 & 0xff);
		}

	}

	/**
	 * Adds no alignment padding.
	 */
	final void writeBytes(byte[] buf, int offset, int length, String desc) throws IOException {

		buffer.write(buf, offset, length);
		bytesWritten += length;

		// print debugging data
		if (debug) {
			// A copy of just the written slice is made only when a trace is wanted, so an offset
			// inside a larger array is traced correctly.
			if (desc != null) {
				byte[] b = new byte[length];
				System.arraycopy(buf, offset, b, 0, length);
				traceBytes(unscramble(""), desc, b);
			}
		}
	}

	/**
	 * Encodes with the platform default charset and writes neither a length prefix nor padding, so
	 * the reader must already know the byte count.
	 */
	final void writeRawString(String s, String desc) throws IOException {
		byte[] buf = s.getBytes();
		buffer.write(buf, 0, buf.length);
		bytesWritten += buf.length;

		// print debugging data
		if (debug) {
			String d = desc + "" + buf.length + "";
			traceText(unscramble(""), d, s);
		}
	}

	/**
	 * One byte, 1 or 0, with no padding and no trace.
	 */
	final void writeBoolean(boolean b) throws IOException {
		buffer.write(b ? 1 : 0);
		bytesWritten++;
	}

	/**
	 * Adds no padding; writeAlignedInt64 pads first. In little-endian order 0x0102030405060708 is
	 * written as 08 07 06 05 04 03 02 01.
	 */
	final void writeInt64(long l) throws IOException {
		OutputStream out = buffer;
		if (littleEndian) {
			out.write((int) (l >>> 0) & 0xff);
			out.write((int) (l >>> 8) & 0xff);
			out.write((int) (l >>> 16) & 0xff);
			out.write((int) (l >>> 24) & 0xff);
			out.write((int) (l >>> 32) & 0xff);
			out.write((int) (l >>> 40) & 0xff);
			out.write((int) (l >>> 48) & 0xff);
			out.write((int) (l >>> 56) & 0xff);
		}
		if (!littleEndian || Dispatch.integrityFlag != 0) {
			out.write((int) (l >>> 56) & 0xff);
			out.write((int) (l >>> 48) & 0xff);
			out.write((int) (l >>> 40) & 0xff);
			out.write((int) (l >>> 32) & 0xff);
			out.write((int) (l >>> 24) & 0xff);
			out.write((int) (l >>> 16) & 0xff);
			out.write((int) (l >>> 8) & 0xff);
			out.write((int) (l >>> 0) & 0xff);
		}
		bytesWritten += 8;
	}

	final void writeAlignedInt64(long l) throws IOException {
		writePadding(8);
		writeInt64(l);
	}

	/**
	 * Writes a 16-byte record: a size of 14, a scale byte, a sign byte (0x80 when negative), then
	 * the unscaled magnitude as a high 32-bit word followed by a low 64-bit word. For -12.34 the
	 * scale is 2, the unscaled value is 1234, and toByteArray gives 04 D2, which lands in the last
	 * two of the twelve bytes.
	 */
	final void writeDecimal(BigDecimal bigDecimal, String desc) throws IOException {
		beginTrace(unscramble("") + desc);

		if (alignEnabled) {
			// aligned to next 8 byte boundary
			writePadding(8);
		}
		// record size
		writeInt16(14, unscramble(""), unscramble(""));

		// scale
		writeByte(bigDecimal.scale(), unscramble(""), unscramble(""));

		// sign
		if (bigDecimal.signum() < 0) {
			writeByte(0x80, unscramble(""), unscramble(""));
			if (Dispatch.integrityFlag != 0)
				writeByte(0, unscramble(""), unscramble(""));
		} else {
			// padding byte
			writeByte(0, unscramble(""), unscramble(""));
		}

		BigInteger bigInt = bigDecimal.toBigInteger();

		// adjust BigDecimal, so that exponent is 0
		bigInt = bigDecimal.movePointRight(bigDecimal.scale()).toBigInteger();

		// make sure number is treated as positive and pick off the magnitude
		bigInt = bigInt.abs();

		// convert to bytes in network order
		byte[] buf = bigInt.toByteArray();
		int len = buf.length;

		// the magnitude must fit in 96 bits, allowing one leading zero sign byte
		if ((len > 12) && !((len == 13 && buf[0] == 0))) {
			throw new NumberFormatException(Messages.translate(Messages.SIZE_EXCEEDED_COM_DECIMALS_MAX_SIZE, bigDecimal, Integer.toString(len)));
		}

		byte[] buf2 = new byte[12];

		// skip a leading zero sign byte
		int start = 0;
		// Zero gives toByteArray a single 0 byte; skipping it leaves len at 0, so nothing is
		// copied and all twelve bytes stay zero.
		if (buf[start] == 0)
			start += 1;
		len -= start;

		// copy so that the least significant byte is right aligned
		int pos = 12 - len;
		if (len != 0)
			System.arraycopy(buf, start, buf2, pos, len);

		// The twelve right-aligned bytes are read as three 32-bit words at offsets 0, 4 and 8; the
		// last two are combined into one 64-bit value.
		long high = NDRReader.decodeUnsignedInt(false, buf2, 0);
		long l = NDRReader.decodeUnsignedInt(false, buf2, 4);
		l <<= 32;
		l |= NDRReader.decodeUnsignedInt(false, buf2, 8);

		// high 32 bits, then the low 64 bits on an 8 byte boundary
		writeUInt32(high, unscramble(""), unscramble(""));
		writeAlignedInt64Checked(l, unscramble(""), unscramble(""));

		endTrace();
	}

	/**
	 * Pads to 4 bytes and then writes all four bytes of i; the same bit pattern serves signed and
	 * unsigned readers.
	 */
	final void writeInt32(int i, String descType, String descValue) throws IOException {
		OutputStream out = buffer;

		writePadding(4);

		if (littleEndian) {
			out.write(i >>> 0 & 0xff);
			out.write(i >>> 8 & 0xff);
			out.write(i >>> 16 & 0xff);
			out.write(i >>> 24 & 0xff);
		}
		if (!littleEndian || Dispatch.integrityFlag != 0) {
			out.write(i >>> 24 & 0xff);
			out.write(i >>> 16 & 0xff);
			out.write(i >>> 8 & 0xff);
			out.write(i >>> 0 & 0xff);
		}
		bytesWritten += 4;

		// print debugging data
		if (debug)
			traceInt(descType, descValue, i);
	}

	/**
	 * Pads to 2 bytes; only the low 16 bits of s are written.
	 */
	final void writeInt16(int s, String descType, String descValue) throws IOException {
		OutputStream out = buffer;

		writePadding(2);

		if (littleEndian) {
			out.write(s >>> 0 & 0xff);
			out.write(s >>> 8 & 0xff);
			if (Dispatch.integrityFlag != 0) {
				out.write(s >>> 8 & 0xff);
				out.write(s >>> 0 & 0xff);
			}

		} else {
			out.write(s >>> 8 & 0xff);
			out.write(s >>> 0 & 0xff);
		}
		bytesWritten += 2;

		// print debugging data
		if (debug) {
			traceInt(descType, descValue, s);
		}
	}

	/**
	 * Adds no padding; the output stream keeps only the low 8 bits, so 0x180 is written as 0x80.
	 */
	final void writeByte(int b, String descType, String descValue) throws IOException {
		buffer.write(b);
		bytesWritten++;

		// print debugging data
		if (debug)
			traceInt(descType, descValue, b);
	}

	/**
	 * Takes a long so values up to 0xFFFFFFFF fit. Only the low 32 bits are written, which is why
	 * -1 is written as FF FF FF FF.
	 */
	final void writeUInt32(long l, String descType, String descValue) throws IOException {
		OutputStream out = buffer;

		writePadding(4);

		if (littleEndian) {
			out.write((int) (l >>> 0 & 0xffL));
			out.write((int) (l >>> 8 & 0xffL));
			out.write((int) (l >>> 16 & 0xffL));
			out.write((int) (l >>> 24 & 0xffL));
		}
		if (!littleEndian || Dispatch.integrityFlag != 0) {
			out.write((int) (l >>> 24 & 0xffL));
			out.write((int) (l >>> 16 & 0xffL));
			out.write((int) (l >>> 8 & 0xffL));
			out.write((int) (l >>> 0 & 0xffL));
		}
		bytesWritten += 4;

		// print debugging data
		if (debug)
			traceLong(descType, descValue, l);
	}

	/**
	 * Same layout as writeInt64, with a trace line; no padding is added here.
	 */
	final void writeInt64Checked(long l, String descType, String descValue) throws IOException {

		OutputStream out = buffer;

		if (littleEndian) {
			out.write((int) (l >>> 0 & 0xffL));
			out.write((int) (l >>> 8 & 0xffL));
			out.write((int) (l >>> 16 & 0xffL));
			out.write((int) (l >>> 24 & 0xffL));
			out.write((int) (l >>> 32 & 0xffL));
			out.write((int) (l >>> 40 & 0xffL));
			out.write((int) (l >>> 48 & 0xffL));
			out.write((int) (l >>> 56 & 0xffL));
		}
		if (!littleEndian || Dispatch.integrityFlag != 0) {
			out.write((int) (l >>> 56 & 0xffL));
			out.write((int) (l >>> 48 & 0xffL));
			out.write((int) (l >>> 40 & 0xffL));
			out.write((int) (l >>> 32 & 0xffL));
			out.write((int) (l >>> 24 & 0xffL));
			out.write((int) (l >>> 16 & 0xffL));
			out.write((int) (l >>> 8 & 0xffL));
			out.write((int) (l >>> 0 & 0xffL));
		}
		bytesWritten += 8;

		// print debugging data
		if (debug)
			traceLong(descType, descValue, l);
	}

	final void writeAlignedInt64Checked(long l, String descType, String descValue) throws IOException {
		writePadding(8);
		writeInt64Checked(l, descType, descValue);
	}

	/**
	 * writeInt16 already pads to 2, so this wrapper adds nothing.
	 */
	final void writeAlignedInt16(int s, String descType, String descValue) throws IOException {
		writeInt16(s, descType, descValue);
	}

	/**
	 * A single byte needs no alignment, so this is the same as writeByte.
	 */
	final void writeAlignedByte(int b, String descType, String descValue) throws IOException {
		writeByte(b, descType, descValue);
	}

	/**
	 * Sends the IEEE 754 bit pattern as a 4-byte-aligned int.
	 */
	final void writeFloat(float f, String descType, String descValue) throws IOException {
		writeInt32(Float.floatToIntBits(f), descType, descValue);
	}

	final void writeDouble(double d, String descType, String descValue) throws IOException {
		writeAlignedInt64Checked(Double.doubleToLongBits(d), descType, descValue);
	}

	/**
	 * Same bytes as writeInt16 but without tracing; writeUtf16 uses it for each character.
	 */
	final void writeShort(int s) throws IOException {
		OutputStream out = buffer;
		writePadding(2);
		if (littleEndian) {
			out.write(s >>> 0 & 0xff);
			out.write(s >>> 8 & 0xff);
			if (Dispatch.integrityFlag != 0) {
				out.write(s >>> 8 & 0xff);
				out.write(s >>> 0 & 0xff);
			}
		} else {
			out.write(s >>> 8 & 0xff);
			out.write(s >>> 0 & 0xff);
		}
		bytesWritten += 2;
	}

	/**
	 * Writes each UTF-16 code unit as a 2-byte short with no length prefix and no terminator. For
	 * "Hi" in little-endian order the output is 48 00 69 00; an empty string writes nothing.
	 */
	final void writeUtf16(String str, String none) throws IOException {
		int flag = Dispatch.integrityFlag;
		int len = str.length();
		int i = 0;
		// the length check runs first only when the flag is clear
		boolean atCheck = flag == 0;
		// atCheck switches between testing the index against the length and emitting the character
		// at that index; the method leaves the loop once the index reaches the length.
		while (true) {
			int ch;
			if (atCheck) {
				if (i < len) {
					atCheck = false;
					continue;
				}
				ch = debug ? 1 : 0;
				if (flag == 0) {
					// print debugging data
					if (ch != 0)
						traceText(unscramble(""), none, str);
					return;
				}
			} else {
				ch = str.charAt(i);
			}
			writeShort(ch);
			i++;
			atCheck = true;
		}
	}

	/**
	 * Uses the same layout as DataOutputStream.writeUTF: the loop first totals the encoded length,
	 * then writes a 2-byte big-endian count, whatever the stream's byte order, followed by the
	 * bytes with no padding.
	 */
	final void writeUtf8(String str) throws IOException {
		int flag = Dispatch.integrityFlag;
		int unicodeLen = 0;
		OutputStream out = buffer;

		int len = str.length();
		int i = 0;
		// the length check runs first only when the flag is clear
		boolean atCheck = flag == 0;
		while (true) {
			int ch;
			if (atCheck) {
				if (i < len) {
					atCheck = false;
					continue;
				}
				ch = unicodeLen;
				if (flag == 0) {
					// The check runs before anything is written, so an over-long string leaves the
					// buffer unchanged.
					if (unicodeLen > 65535)
						throw new UTFDataFormatException();

					out.write((unicodeLen >>> 8) & 0xFF);
					out.write((unicodeLen >>> 0) & 0xFF);

					for (int j = 0; j < len; j++) {
						char c = str.charAt(j);

						// For 0xE9 the two-byte branch below writes C3 A9, so the string "é"
						// produces 00 02 C3 A9.
						if (c >= 0x0001 && c <= 0x007F) {
							out.write(c);
							if (flag == 0) continue;
						}

						if (c > 0x07FF) {
							out.write(0xE0 | ((c >> 12) & 0x0F));
							out.write(0x80 | ((c >> 6) & 0x3F));
							out.write(0x80 | ((c >> 0) & 0x3F));
							bytesWritten += 2;

							if (flag != 0) {
								out.write(0xC0 | ((c >> 6) & 0x1F));
								out.write(0x80 | ((c >> 0) & 0x3F));
								bytesWritten += 1;
							}
						} else {
							out.write(0xC0 | ((c >> 6) & 0x1F));
							out.write(0x80 | ((c >> 0) & 0x3F));
							bytesWritten += 1;
						}
					}
					// The extra counts added inside the loop plus 2 + length give exactly the
					// header plus encoded bytes, which for "é" is 1 + 3 = 4.
					bytesWritten += (2 + str.length());
					return;
				}
			} else {
				ch = str.charAt(i);
			}

			// count the encoded length
			if (ch >= 1 && ch <= 127) {
				// Characters 1 to 127 take one byte; 0 and 128 to 2047 take two bytes; anything
				// above 2047 takes three.
				unicodeLen++;
				if (flag == 0) {
					i++;
					atCheck = true;
					continue;
				}
			}
			if (ch > 2047) {
				unicodeLen += 3;
				if (flag != 0) {
					unicodeLen += 2;
				}
			} else {
				unicodeLen += 2;
			}
			i++;
			atCheck = true;
		}
	}

	/**
	 * The layout of the identifier is decided by Uuid.writeTo, which writes back through this
	 * writer.
	 */
	void writeUuid(Uuid uuid, String desc) throws IOException {
		uuid.writeTo(this);

		// print debugging data
		if (debug)
			traceText(unscramble(""), desc, uuid.toString());
		return;

	}

	/**
	 * For a non-null string the header is three 32-bit values: length, 2 * length and length
	 * again. For "abc" that is 3, 6, 3, followed by six bytes of UTF-16 units.
	 */
	final void writeConformantString(final String str, String desc) throws IOException {
		beginTrace(unscramble("") + desc);

		if (str != null) {

			writeUInt32(str.length(), unscramble(""), unscramble(""));
			writeUInt32(2 * str.length(), unscramble(""), unscramble(""));
			writeUInt32(str.length(), unscramble(""), unscramble(""));

			writeUtf16(str, unscramble(""));
			if (Dispatch.integrityFlag == 0) {
				endTrace();
				return;
			}
		}

		// The null form writes 0, 0xFFFFFFFF and 0, followed by no character units.
		writeUInt32(0, unscramble(""), unscramble(""));
		writeUInt32(-1, unscramble(""), unscramble(""));
		writeUInt32(0, unscramble(""), unscramble(""));
		writeUtf16("", unscramble(""));
		endTrace();
	}

	/**
	 * Stored as a COM date double on an 8-byte boundary; the value itself is not traced, only the
	 * date text afterwards.
	 */
	final void writeDate(Date date, String desc) throws IOException {
		writeDouble(NDRStream.javaDateToComDate(date), null, null);
		traceText(unscramble(""), desc, date + "");
	}

	// decodes an obfuscated string literal
	private static String unscramble(final String s) {
		// Each character is XORed with one of five keys chosen by i % 5, so running the result
		// through again gives back the input.
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int index = i;
			char c = chars[index];
			char key;
			switch (i % 5) {
				case 0:
					key = '-';
					break;
				case 1:
					key = '{';
					break;
				case 2:
					key = 'R';
					break;
				case 3:
					key = 'Z';
					break;
				default:
					key = 'V';
			}
			chars[index] = ((char) (c ^ key));
		}
		return new String(chars);
	}
}
