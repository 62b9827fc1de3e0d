/*
 * Holds static network settings: a server address and a timeout value of 15 * 1000.
 */
package com.quararex.tt.download2;

public class NetConfig
{
	public static String serverAddress = "10.0.0.172";
	public static int timeout = 15 * 1000;
}
