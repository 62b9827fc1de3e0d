/*
 * Holder for a result code and its description text.
 */
package com.quararex.tt.newmessage.account;

public class ResultInfo {
	public int	code;			// 结果代码
	public String message;// 结果描述
}
