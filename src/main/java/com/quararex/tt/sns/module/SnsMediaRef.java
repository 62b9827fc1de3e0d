package com.quararex.tt.sns.module;

/**
 * Plain mutable holder. Fields start as null or zero.
 */
public class SnsMediaRef {
	public int type;
	public String path;
	public int size;
}
