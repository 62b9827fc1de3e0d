/*
 * Maps an auth type to its login module or request builder. DEFAULT_TYPE matches no case and
 * yields null, and a null type throws NullPointerException at the switch.
 */
package com.quararex.tt.thirdauth.api;

public class ThirdAuthFactory {
	public static ThirdAuthModule createModule(ThirdAuthType type) {
		ThirdAuthModule module = null;
		switch (type) {
		case QQ_AUTH_TYPE:
			module = new QqLoginModule();
			break;
		case SINA_AUTH_TYPE:
			module = new SinaLoginModule();
			break;
		}
		
		return module;
	}
	
	public static ThirdAuthWebParam createWebParam(ThirdAuthType type) {
		ThirdAuthWebParam param = null;
		switch (type) {
		case QQ_AUTH_TYPE:
			param = new QqWebParam();
			break;
		case SINA_AUTH_TYPE:
			param = new SinaWebParam();
			break;
		}
		
		return param;
	}
}
