/*
 * Three shared buffer sizes as public static fields: 256, 512 and 1024.
 */
package com.quararex.tt.dataprovider;

public class BufferSizes {
	
    public static int MEDIUM_BUFFER_SIZE = 512;
    
    public static int LARGE_BUFFER_SIZE = 1024;
    
    public static int SMALL_BUFFER_SIZE = 256;
	
}
