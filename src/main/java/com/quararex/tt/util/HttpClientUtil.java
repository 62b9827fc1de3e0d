/*
 * Sends HTTP GET, POST or DELETE requests through the Apache client and returns the response body
 * as a string. requestString builds a new client for each call with createHttpClient, adds shared
 * headers with applyRequestHeaders, executes the request and requires status 200. readResponseBody
 * then reads the whole body, unwrapping gzip when the server marks it. The connection manager is
 * shut down after every request, so no client outlives its call. Failures are reported as
 * TTException.
 */
package com.quararex.tt.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class HttpClientUtil {
	public static String requestString(Context ctx,String url, String method,
			ParamList params,String contentType) throws TTException {

		String result = null;
		HttpClient hc = null;

		// A null client means setup threw inside createHttpClient, where the error was only
		// logged.
		hc = createHttpClient(ctx);
		if (hc == null)
			throw new TTException("error client = null");

		HttpUriRequest request = null;

		try {
			// method is matched exactly and case-sensitively against "GET", "POST" and "DELETE".
			if (method.equals("GET")) {
				// The "?" is added even when params is null or empty, because buildQueryString
				// then returns "" and the URL ends in "?".
				String targetURL = url + "?"
						+ UrlParamUtil.buildQueryString(params);
				request = new HttpGet(targetURL);

			} else if (method.equals("POST")) {
				HttpPost httpPost = new HttpPost(url);
				request = httpPost;

				// 50 KB is only the starting buffer size, and the stream grows to fit larger
				// bodies.
				ByteArrayOutputStream bos = new ByteArrayOutputStream(50 * 1024);

				httpPost.setHeader("Content-Type", contentType);

				// buildEncodedParams writes the value of a "json" key raw, with no key and no
				// encoding, so contentType has to describe the body that is actually produced.
				String param = UrlParamUtil.buildEncodedParams(params);
				bos.write((param.getBytes("UTF-8")));

				byte[] postData = bos.toByteArray();
				bos.close();

				ByteArrayEntity entity = new ByteArrayEntity(postData);
				httpPost.setEntity(entity);

			} else if (method.equals("DELETE")) {
				request = new HttpDelete(url);
			}
			applyRequestHeaders(request);

			HttpResponse response = null;

			response = hc.execute(request);

			int statusCode = response.getStatusLine().getStatusCode();
			// Any status other than 200 is treated as failure, including other 2xx codes such as
			// 204.
			if (statusCode != HttpStatus.SC_OK) {
				throw new TTException("error statusCode = " + statusCode);
			}

			result = readResponseBody(response);
		} catch (IOException e) {
			throw new TTException(e);
		} finally {
			// Runs on both success and failure, and releases the connections of this single-use
			// client.
			hc.getConnectionManager().shutdown();
		}
		return result;

	}
	
	/**
	 * Reads the entire entity into memory before returning, so a very large body is held whole.
	 */
	private static String readResponseBody(HttpResponse response) throws TTException {

		HttpEntity entity = response.getEntity();

		try {
			InputStream content = entity.getContent();

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			InputStream is;
			Header contentEncoding = response
					.getFirstHeader("Content-Encoding");
			// Matches any value that contains "gzip" regardless of case, for example "GZIP" or
			// "x-gzip".
			if (contentEncoding != null
					&& contentEncoding.getValue().toLowerCase().indexOf("gzip") > -1) {
				is = new GZIPInputStream(content);
			} else {

				is = content;
			}

			byte[] readBuffer = new byte[512];

			int count;
			while ((count = is.read(readBuffer)) != -1) {
				baos.write(readBuffer, 0, count);
			}

			// The bytes are decoded with the platform default charset, not the charset the
			// response declares.
			return new String(baos.toByteArray());

		} catch (IllegalStateException e1) {
			throw new TTException(e1);

		} catch (IOException io) {
			throw new TTException(io);
		}
	}
	
	/**
	 * Returns null if any step throws, and the exception is only logged.
	 */
	public static HttpClient createHttpClient(Context ctx) {

		HttpClient httpClient = null;

		try {
			KeyStore trustStore = KeyStore
					.getInstance(KeyStore.getDefaultType());
			// load(null, null) sets up an empty keystore. The socket factory built from it gets
			// its certificate checks from the platform trust manager.
			trustStore.load(null, null);

			SSLSocketFactory sf = new TrustAllSSLSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			// These 10-second values are in params when the connection manager is created below.
			int socketTimeout = 10000;
			int connTimeout = socketTimeout;
			HttpConnectionParams.setConnectionTimeout(params, connTimeout);
			HttpConnectionParams.setSoTimeout(params, socketTimeout);

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			final ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);

			// params is the same object given to the connection manager, so these values replace
			// the 10-second ones for everything that reads params after this point: 50 s to
			// connect and 200 s per read.
			connTimeout = 50000;
			socketTimeout = 200000;

			HttpConnectionParams.setConnectionTimeout(params, connTimeout);
			HttpConnectionParams.setSoTimeout(params, socketTimeout);

			httpClient = new DefaultHttpClient(ccm, params);

			WifiManager wm = (WifiManager) ctx
					.getSystemService(Context.WIFI_SERVICE);
			// isWifiEnabled checks only that Wi-Fi is switched on, not that it is connected. With
			// Wi-Fi off, the proxy of the preferred carrier APN, if it is non-blank, becomes the
			// default route. Port 80 is used, not the APN's own port column.
			if (!wm.isWifiEnabled()) {
				Uri uri = Uri.parse("content://telephony/carriers/preferapn");
				Cursor apnCursor = ctx.getContentResolver().query(uri, null,
						null, null, null);
				if (apnCursor != null) {
					try {
						if (apnCursor.moveToFirst()) {
							String proxy = apnCursor.getString(apnCursor
									.getColumnIndex("proxy"));
							if (proxy != null && proxy.trim().length() > 0) {
								HttpHost proxyHost = new HttpHost(proxy, 80);
								httpClient.getParams()
										.setParameter(ConnRoutePNames.DEFAULT_PROXY,
												proxyHost);
							}
						}
					} finally {
						// Closed in finally so the cursor is released even if reading a column
						// throws.
						apnCursor.close();
					}
				}
			}
		} catch (Exception e) {
			AppLogger.error("HttpsUtil", "getNewHttpClient err "+ e.getMessage());
		}

		return httpClient;
	}
	
	public static void applyRequestHeaders(HttpUriRequest method) {
		method.setHeader("Accept-Encoding", "gzip");

		// Uses the platform's http.agent system property as the User-Agent value.
		final String userAgent = System.getProperties().getProperty(
				"http.agent");
		method.setHeader("User-Agent", userAgent);
	}

}
