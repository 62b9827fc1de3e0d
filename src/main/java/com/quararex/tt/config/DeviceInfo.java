/*
 * Holds device attributes and renders some of them from toString as one string of key=value pairs
 * joined by '&'. Density, the debug and auto-login flags, carrier, flags, delimiter and separator
 * are not part of that string.
 */
package com.quararex.tt.config;

public class DeviceInfo
{
	private String imei = "";;
	private float density = 1.5f;
	private boolean debugMode = false;
	private boolean autoLogin = false;
	private String license = "";
	private String version;
	private String platform = "";
	private String model = "";
	private String carrier = "";

	private String countryCode;
	private int screenWidth;
	private int screenHeight;
	private int flags = 0x00;
	private char delimiter = (char) 0;
	char separator = (char) 0;

	/**
	 * Values are appended without escaping. A null version or countryCode is written as "null".
	 * Screen sizes default to 0 and so appear as sw=0&sh=0.
	 */
	public String toString()
	{
		String msg = new StringBuffer("ver=").append(version).append("&")
				.append("lic=").append(license).append("&").append("imei=")
				.append(imei).append("&").append("md=").append(model).append(
						"&").append("pf=").append(platform).append("&").append(
						"sw=").append(screenWidth).append("&").append("sh=")
				.append(screenHeight).append("&").append("cc=").append(
						countryCode).append("&").append("apid=").append(
						"YOUR_APP_ID").toString();

		return msg;
	}
}
