package com.android.contacts.model;

/**
 * One editable column of a data kind, with its title resource and input type.
 */
public class FieldSpec {
	public String column;
	public int titleRes;
	public int inputType;

	public FieldSpec(String column, int titleRes, int inputType) {
		this.column = column;
		this.titleRes = titleRes;
		this.inputType = inputType;
	}
}
