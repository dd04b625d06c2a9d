/*
 * Stand-in for the maker's byte array library, which no registry serves: a byte array of its own
 * that grows as bytes are appended.
 */
package com.solnetro.utils.bytearray;

import java.util.Arrays;

public class ByteArray extends ByteArrayInterface {

    public ByteArray() {
        data = new byte[1024];
    }

    @Override
    public void append(byte[] from, int start, int count) {
        if (offset + length + count > data.length) {
            data = Arrays.copyOf(data, Math.max(data.length * 2, offset + length + count));
        }
        System.arraycopy(from, start, data, offset + length, count);
        length += count;
    }

    @Override
    public String toString() {
        return "ByteArray{length=" + length + "}";
    }
}
