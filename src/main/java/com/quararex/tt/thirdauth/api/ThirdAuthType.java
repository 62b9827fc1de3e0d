/*
 * Names the auth types. ThirdAuthFactory builds modules and request builders only for QQ and Sina.
 */
package com.quararex.tt.thirdauth.api;

public enum ThirdAuthType {
	DEFAULT_TYPE,	
	QQ_AUTH_TYPE,
	SINA_AUTH_TYPE
}
