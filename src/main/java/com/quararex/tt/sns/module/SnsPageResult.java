package com.quararex.tt.sns.module;

import java.util.ArrayList;

/**
 * Plain mutable holder. Fields start as null, zero or false.
 */
public class SnsPageResult {
	public int count;
	public long since;
	public long until;
	public ArrayList items;
}
