/*
 * Stand-in for the maker's byte array library, which no registry serves: a run of bytes inside
 * data, from offset for length bytes.
 */
package com.solnetro.utils.bytearray;

public abstract class ByteArrayInterface {

    public byte[] data;
    public int offset;
    public int length;

    public void reset() {
        length = 0;
    }

    /**
     * Copies count bytes of from, starting at start, after the current end.
     */
    public abstract void append(byte[] from, int start, int count);
}
