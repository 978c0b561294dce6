/*
 * Wraps a DataInputStream, which reads big-endian, and flips the bytes where little-endian values
 * are needed, so callers pick the byte order by choosing the method.
 */
package com.raldelio.map.mobile.mapengine.io;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads the mixed byte order of a shapefile: readIntBig is big-endian, readInt and readDouble
 * are little-endian.
 */
public class LEDataInputStream {
	private final DataInputStream dis;

	public LEDataInputStream(InputStream in) {
		dis = new DataInputStream(in);
	}

	/**
	 * Passed straight through, since DataInputStream is already big-endian.
	 */
	public int readIntBig() throws IOException {
		return dis.readInt();
	}

	public int readInt() throws IOException {
		// Bytes 01 00 00 00 read as 16777216 big-endian and become 1 after the reverse.
		return Integer.reverseBytes(dis.readInt());
	}

	public double readDouble() throws IOException {
		// All eight bytes are reversed before being read as IEEE 754 bits.
		return Double.longBitsToDouble(Long.reverseBytes(dis.readLong()));
	}

	public int skipBytes(int n) throws IOException {
		// May skip fewer than n bytes near the end of the stream; the return value says how many.
		return dis.skipBytes(n);
	}

	public void close() throws IOException {
		dis.close();
	}
}
