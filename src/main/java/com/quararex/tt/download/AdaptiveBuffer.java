/*
 * Holds one reusable download byte buffer, allocated on construction and again by allocate(),
 * which also resets the fill count used by addUsedBytes and isNearlyFull.
 */
package com.quararex.tt.download;

import com.quararex.tt.util.AppLogger;

public class AdaptiveBuffer {
    private static final int MIN_CHUNK_SIZE = 1 << 14; // 16 KB
    private static final int CHUNK_SHIFT = 18; // first attempt: 256 KB

    /**
     * Static, so it holds the size from the most recent allocate() across all instances, and 0
     * while one is in progress.
     */
    public static int allocatedSize = 0;
    public int usedBytes = 0;
    public byte[] data = null;

    public AdaptiveBuffer() {
        super();
        allocate();
    }

    public void addUsedBytes(int length) {
        usedBytes += length;
    }

    public boolean isNearlyFull() {
        int size = (data == null) ? 0 : data.length;
        // True once less than half a minimum chunk (8192 bytes) is free; with a 262144-byte array
        // that means usedBytes above 253952.
        return usedBytes > (size - MIN_CHUNK_SIZE / 2);
    }

    public void allocate() {
        usedBytes = 0;
        data = null;
        allocatedSize = 0;

        int alloc = 1 << CHUNK_SHIFT;

        // halve the requested size on OutOfMemoryError until the minimum is reached
        while (true) {
            try {
                data = new byte[alloc];
                allocatedSize = alloc;
                break;
            }
            catch (OutOfMemoryError e) {
                // Tries 262144, 131072, 65536, 32768 and 16384 bytes; a failure at 16384 halves to
                // 8192, which falls through to the throw below.
                alloc = alloc >> 1;
                if (alloc >= MIN_CHUNK_SIZE) {
                    continue;
                }
            }
            if (alloc < MIN_CHUNK_SIZE) {
                AppLogger.error("BufferUtil", "BufferUtil alloc fail");
                throw new OutOfMemoryError("BufferUtil alloc fail");
            }
        }
    }

}
