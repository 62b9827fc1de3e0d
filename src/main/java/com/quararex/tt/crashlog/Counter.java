/*
 * Keeps a private count that increment raises; the class gives no way to read it.
 */
package com.quararex.tt.crashlog;

public class Counter {
	public Counter(){
		count = 0;
	}
	
    private int count = 0;
    public void increment(){
    	count++;
    }
}
