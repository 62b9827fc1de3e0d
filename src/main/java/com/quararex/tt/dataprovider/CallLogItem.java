package com.quararex.tt.dataprovider;

import java.io.Serializable;

public class CallLogItem implements Serializable {
	public long id;
	public String number;
}
