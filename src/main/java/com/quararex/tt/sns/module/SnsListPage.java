/*
 * One page of a list: result code, total, offset, cursor, type, and untyped items.
 */
package com.quararex.tt.sns.module;

import java.io.Serializable;
import java.util.ArrayList;

public class SnsListPage implements Serializable {
	public int code;
	public long total;
	public int offset;
	public ArrayList items;
	public long cursor;
	public int type;

}
