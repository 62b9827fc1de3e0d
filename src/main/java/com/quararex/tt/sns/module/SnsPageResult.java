package com.quararex.tt.sns.module;

import java.util.ArrayList;

/**
 * One page of SNS notices: the totals and the rows, which hold SnsDetail entries.
 */
public class SnsPageResult {
	public long totalRows;
	public long totalPages;
	public int size;
	public ArrayList rows;
}
