package com.quararex.tt.dataprovider;

public class ContactCount {
	public int phoneCount;
	public int simCount;
}
