package com.quararex.tt.sms.dataprovider;

import java.util.ArrayList;

/**
 * The parties of a conversation in the order the provider lists them.
 */
public class RecipientList extends ArrayList<Recipient> {

	/**
	 * The display strings of all recipients separated by sep, for example "Ann, 5550100".
	 */
	public String join(String sep) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < size(); i++) {
			if (i > 0) {
				sb.append(sep);
			}
			sb.append(get(i).toString());
		}
		return sb.toString();
	}
}
