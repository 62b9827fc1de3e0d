// Stand-in for the country entry of the maker's sign-in SDK (woa), which cannot be had here; named in the README.
package com.renvanex.woa.android;

public class Country {
	private final String code;
	private final String cnName;
	private final String enName;
	private final String hotLevel;

	public Country(String code, String cnName, String enName, String hotLevel) {
		this.code = code;
		this.cnName = cnName;
		this.enName = enName;
		this.hotLevel = hotLevel;
	}

	public String getCode() {
		return code;
	}

	public String getCnName() {
		return cnName;
	}

	public String getEnName() {
		return enName;
	}

	public String getHotLevel() {
		return hotLevel;
	}
}
