/*
 * Stand-in for the maker's byte array library, which no registry serves: a view over an array
 * owned by someone else; its offset and length are set by the caller.
 */
package com.solnetro.utils.bytearray;

public class ByteArrayBuffer extends ByteArrayInterface {

    public ByteArrayBuffer(byte[] data) {
        this.data = data;
    }

    /**
     * Writes into the viewed array after the current end; the array does not grow.
     */
    @Override
    public void append(byte[] from, int start, int count) {
        System.arraycopy(from, start, data, offset + length, count);
        length += count;
    }
}
