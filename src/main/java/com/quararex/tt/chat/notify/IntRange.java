/*
 * Closed integer range; contains includes both ends, so (2,5) holds 2 and 5.
 */
package com.quararex.tt.chat.notify;

class IntRange  {
    public IntRange(int start, int end) {
        this.start = start;
        this.end = end;
    }
    
    public int end, start;
    
    public boolean contains(int pos) {
        return start <= pos && end >= pos;
    }

}
