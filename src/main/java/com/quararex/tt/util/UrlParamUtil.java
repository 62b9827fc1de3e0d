package com.quararex.tt.util;

import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

public class UrlParamUtil {

	public static Bundle parseUrlParams(String url) {
		// Replaces every "weiboconnect" with "http" so that java.net.URL can parse the string.
		String str = url.replace("weiboconnect", "http");

		URL u = null;
		Bundle b = null;
		try {
			u = new URL(str);

			b = parseQueryString(u.getQuery());
			// Fragment pairs are merged over query pairs, so a key present in both keeps the
			// fragment value.
			b.putAll(parseQueryString(u.getRef()));
		} catch (MalformedURLException e) {
			// A malformed URL yields an empty Bundle, never null.
			b = new Bundle();
		}

		return b;

	}

	/**
	 * Method to build a query string, given a list of parameters. The returned
	 * value is already URL-encoded. The presence or absence of a leading
	 * question mark is determined by the caller.
	 * 
	 * @param parameters
	 *            The key-value pairs to encode.
	 * @return A URL-encoded query string of the form,
	 *         "key1=value1&key2=value2&...".
	 */
	public static String buildQueryString(ParamList parameters) {

		if (parameters == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		boolean firstParameter = true;

		for (int curParamIndex = 0; curParamIndex < parameters.size(); curParamIndex++) {
			if (firstParameter) {
				firstParameter = false;
			} else {
				sb.append("&");
			}
			// Uses the encode overload that takes the platform default charset.
			sb.append(URLEncoder.encode(parameters.getKey(curParamIndex)) + "="
					+ URLEncoder.encode(parameters.getValue(curParamIndex)));
		}

		return sb.toString();
	}

	/**
	 * Parse a query string and return it as a Bundle.
	 * 
	 * @param s
	 *            A URL-encoded query string of the form,
	 *            "key1=value1&key2=value2&...".
	 * @return A Bundle containing the key-value pairs represented by the query
	 *         string.
	 */
	public static Bundle parseQueryString(String s) {
		Bundle b = new Bundle();

		if (s != null) {
			String[] parameters = s.split("&");

			for (String parameter : parameters) {
				// An empty pair is skipped, and a pair without a value maps to "". For "a=b=c"
				// only "b" is kept.
				if (parameter.length() == 0) {
					continue;
				}
				String[] keyval = parameter.split("=");

				b.putString(URLDecoder.decode(keyval[0]),
						keyval.length > 1 ? URLDecoder.decode(keyval[1]) : "");
			}
		}

		return b;
	}
	
	/**
	 * 对参数进行UrlEncode编码
	 */
	public static String buildEncodedParams(ParamList params) {
		String result = "";
		if (params == null || isParamsEmpty(params)) {
			return result;
		}

		StringBuilder sb = new StringBuilder();
		boolean first = true;
		for (int i =0; i < params.size(); i++) {
			String key = params.getKey(i);

			if (first) {
				first = false;
			} else {
				sb.append("&");
			}

			try {
				// A "json" key, ignoring surrounding spaces, adds its value unencoded with no key
				// or "=", e.g. {"a":1} rather than json=...
				if (key.trim().equals("json")) {
					sb.append(params.getValue(key));
				} else {
					sb.append(URLEncoder.encode(key, "UTF-8")).append("=")
					.append(URLEncoder.encode(params.getValue(key), "UTF-8"));
				}
			} catch (UnsupportedEncodingException e) {
				// This should not happen.
			}
		}
		result = sb.toString();

		return result;
	}
	
	/**
	 * 是否为空参数
	 */
	public static boolean isParamsEmpty(ParamList params) {
		return (params == null || params.size() == 0);

	}
}
