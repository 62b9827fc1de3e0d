/*
 * Sends Weibo HTTP requests and maps the on-disk picture cache. request builds a client with
 * createHttpClient and turns the parameters into a query string for GET or a UTF-8 form body for
 * POST. It adds headers through applyHeaders and returns the reply as text from readResponseBody,
 * which also handles gzip. Any non-200 reply becomes a WeiboException carrying the JSON error and
 * error_code fields. The picture helpers name each cached file by the MD5 hex of its URL plus .jpg
 * inside a thumb or middle folder, so getPicPath, getPicFileName and isPicCached agree on one
 * location per non-empty URL and size.
 */
package com.quararex.tt.weibo.api;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;

import com.quararex.tt.download.DownloadConfig;
import com.quararex.tt.download2.ServerUrls;
import com.quararex.tt.util.ParamList;
import com.quararex.tt.util.SystemUtils;
import com.quararex.tt.util.UrlParamUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理或否发送请求的总接口
 */
public class WeiboHttp {

	/**
	 * 处理网络请求，返回序列化后的数据
	 * 
	 * @param context
	 *            上下文
	 * @param url
	 *            请求地址
	 * @param method
	 *            请求方法GET或POST
	 * @param params
	 *            请求参数
	 * @param tokenStore
	 *            或者刚登陆时返回的access token和过期时间
	 * @param contentType
	 *            请求类型，URL或者JSON
	 * @return String类型数据
	 * @throws WeiboException
	 */
	public static String request(Context context, String url, String method, ParamList params,
			TokenStore tokenStore, String contentType) throws WeiboException {
		String result = "";
		// Weibo's host, like the app's others, goes to the machine that the settings name.
		url = ServerUrls.at(url);
		try {
			// A fresh client, with its own connection manager, is built for every call.
			HttpClient httpclient = createHttpClient(context);
			if (method.equals("GET")) {
				// GET carries the parameters only in this query string, appended after a question
				// mark.
				url = url + "?" + UrlParamUtil.buildQueryString(params);
				HttpGet get = new HttpGet(url);

				applyHeaders(method, get, params, url, tokenStore);
				HttpResponse response = httpclient.execute(get);

				// Any status other than 200, including other 2xx codes, counts as an error. The
				// body is read once on either path, so the error path and the success path never
				// both consume it.
				if (response.getStatusLine().getStatusCode() != 200) {
					String json = readResponseBody(response);
					String err = null;
					int code = 0;
					try {
						// If the body is not JSON or lacks a field, the exception is printed and
						// whatever was read stays. No error field gives a null message and code 0;
						// a missing error_code keeps the message with code 0.
						JSONObject obj = new JSONObject(json);
						err = obj.getString("error");
						code = obj.getInt("error_code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					throw new WeiboException(err, code);
				}

				result = readResponseBody(response);
			} else if (method.equals("POST")) {
				HttpPost post = new HttpPost(url);

				// The buffer starts at 50 KB, though it only ever holds the encoded parameter
				// string.
				final ByteArrayOutputStream bos = new ByteArrayOutputStream(50 * 1024);
				// get the request body
				post.setHeader("Content-Type", contentType);
				// contentType is only written to the header above; the body is always built by
				// buildEncodedParams and encoded as UTF-8.
				bos.write(UrlParamUtil.buildEncodedParams(params).getBytes("UTF-8"));

				final byte[] entityBytes = bos.toByteArray();
				bos.close();

				post.setEntity(new ByteArrayEntity(entityBytes));
				applyHeaders(method, post, params, url, tokenStore);
				HttpResponse response = httpclient.execute(post);

				if (response.getStatusLine().getStatusCode() != 200) {
					String json = readResponseBody(response);
					String err = null;
					int code = 0;
					try {
						JSONObject obj = new JSONObject(json);
						err = obj.getString("error");
						code = obj.getInt("error_code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					throw new WeiboException(err, code);
				}

				result = readResponseBody(response);

			} else if (method.equals("DELETE")) {
				// DELETE sends neither a query string nor a body, so its parameters only decide
				// whether applyHeaders adds the Authorization header.
				HttpDelete delete = new HttpDelete(url);

				applyHeaders(method, delete, params, url, tokenStore);
				HttpResponse response = httpclient.execute(delete);

				if (response.getStatusLine().getStatusCode() != 200) {
					String json = readResponseBody(response);
					String err = null;
					int code = 0;
					try {
						JSONObject obj = new JSONObject(json);
						err = obj.getString("error");
						code = obj.getInt("error_code");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					throw new WeiboException(err, code);
				}

				result = readResponseBody(response);
			} else {
				// 不支持的请求方法，没有可用的请求对象
				throw new NullPointerException("request");
			}
		} catch (IOException e) {
			// IOException from connecting, executing or encoding is wrapped so callers handle one
			// checked type. The NullPointerException for an unsupported method is not caught here
			// and reaches the caller unchecked.
			throw new WeiboException(e);
		}

		return result;
	}

	/**
	 * 将access token封装在httpmethod中的header里面
	 */
	public static String buildAuthHeader(TokenStore tokenStore) {
		// With no token store no Authorization header is sent, because applyHeaders skips a null
		// result.
		if (tokenStore == null)
			return null;
		return "OAuth2 " + tokenStore.getAccessToken();
	}

	/**
	 * 获取照片文件名
	 * 
	 * @param url
	 *            微博图片的key
	 * @return 文件名
	 */
	public static String getPicFileName(String url) {
		String picFileName = "";
		if (url == null || url.equals(""))
			return picFileName;

		// Same name that getPicPath uses, so a downloaded file lands where isPicCached looks for
		// it.
		picFileName = SystemUtils.md5Hex(url) + ".jpg";

		return picFileName;
	}

	/**
	 * 将微博图片的key值装换成微博图片的路径
	 * 
	 * @param url
	 *            微博图片的key
	 * @param bMiddlePic
	 *            是否是高清图
	 * @return 路径地址path
	 */
	public static String getPicPath(String url, boolean bMiddlePic) {
		String picPath = "";
		if (url == null || url.equals(""))
			return picPath;

		// The MD5 hex gives one fixed-length file name per URL, so the same key always maps to the
		// same cached file.
		String picFileName = SystemUtils.md5Hex(url);

		picFileName = picFileName + ".jpg";
		picPath = getPicDir(bMiddlePic) + picFileName;

		return picPath;
	}
	
	private static String readResponseBody(HttpResponse response) throws WeiboException {
		HttpEntity entity = response.getEntity();
		try {
			InputStream inputStream = entity.getContent();
			ByteArrayOutputStream content = new ByteArrayOutputStream();
			// determine if the response is gzip encoded or not
			Header encoding = response.getFirstHeader("Content-Encoding");
			InputStream decodeStream = inputStream;
			// The header value is lowercased and searched for gzip, so values such as GZIP or
			// x-gzip also select the GZIP stream.
			if (encoding != null && encoding.getValue().toLowerCase().indexOf("gzip") > -1) {
				decodeStream = new GZIPInputStream(inputStream);
			}

			// Copies in 512-byte chunks until read returns -1 at the end of the stream.
			byte[] sBuffer = new byte[512];
			int readBytes = 0;
			while ((readBytes = decodeStream.read(sBuffer)) != -1) {
				content.write(sBuffer, 0, readBytes);
			}

			// Decodes with the platform default charset, because String(byte[]) is given none.
			return new String(content.toByteArray());
		} catch (IllegalStateException e) {
			throw new WeiboException(e);
		} catch (IOException e) {
			throw new WeiboException(e);
		}
	}

	public static String getPicDir(boolean bMiddlePic) {
		if (bMiddlePic) {
			// Both folders end in a slash so getPicPath can append the file name directly.
			return DownloadConfig.downloadDir + ".weibo/.middle/";
		} else {
			return DownloadConfig.downloadDir + ".weibo/.thumb/";
		}
	}

	public static HttpClient createHttpClient(Context context) {
		HttpClient client;

		try {
			// An empty keystore loaded from null satisfies the SSLSocketFactory constructor;
			// WeiboSSLSocketFactory builds its sockets from its own TLS context.
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);

			SSLSocketFactory sf = new WeiboSSLSocketFactory(trustStore);
			// Host names are checked with the browser-compatible rules when WeiboSSLSocketFactory
			// layers a socket.
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 10000);
			HttpConnectionParams.setSoTimeout(params, 10000);

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

			// These replace the 10-second values on the same params object the client below is
			// built with, giving 50 s to connect and 200 s between reads.
			HttpConnectionParams.setConnectionTimeout(params, 50000);
			HttpConnectionParams.setSoTimeout(params, 200000);

			client = new DefaultHttpClient(ccm, params);

			// set the default proxy of cmwap for the mobile phone without wifi.
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			// Only without Wi-Fi is the preferred carrier APN's proxy column read; a non-blank
			// value becomes this client's default proxy on port 80.
			if (!wifiManager.isWifiEnabled()) {
				Uri uri = Uri.parse("content://telephony/carriers/preferapn");
				Cursor mCursor = context.getContentResolver().query(uri, null, null, null, null);

				try {
					if (mCursor != null && mCursor.moveToFirst()) {
						String proxyStr = mCursor.getString(mCursor.getColumnIndex("proxy"));

						if (proxyStr != null && proxyStr.trim().length() > 0) {
							HttpHost proxy = new HttpHost(proxyStr, 80);
							client.getParams().setParameter("http.route.default-proxy", proxy);

						}
					}
				} finally {
					// The cursor is closed even if reading the column throws.
					if (mCursor != null)
						mCursor.close();
				}
			}
		} catch (Exception e) {
			// Any exception while building the client or querying the APN table falls back to a
			// default client with no custom TLS factory, timeouts or proxy.
			client = new DefaultHttpClient();
		}

		return client;
	}

	/**
	 * 在request中加入header信息
	 * 
	 * @param httpMethod
	 *            GET或者POST方法
	 * @param request
	 *            HttpUriRequest对象
	 * @param params
	 *            请求参数
	 * @param url
	 *            请求地址
	 * @param tokenStore
	 *            或者刚登陆时返回的access token和过期时间
	 */
	public static void applyHeaders(String httpMethod, HttpUriRequest request, ParamList params, String url, TokenStore tokenStore) {
		// The gzip request is matched by readResponseBody, which decompresses when the reply says
		// so.
		request.setHeader("Accept-Encoding", "gzip");

		// Authorization is sent only when there are parameters and a token store.
		// fetchUserTimeline passes null and gets no header, while fetchUserInfo, with its uid
		// parameter, does get one.
		if (!isParamsEmpty(params)) {
			String authHeader = buildAuthHeader(tokenStore);
			if (authHeader != null)
				request.setHeader("Authorization", authHeader);
		}

		// Reuses the runtime's http.agent system property as the User-Agent.
		request.setHeader("User-Agent", System.getProperties().getProperty("http.agent"));
	}

	/**
	 * 检测参数是否为空
	 * 
	 * @param params
	 *            请求参数
	 * @return boolean值，是否为空
	 */
	public static boolean isParamsEmpty(ParamList params) {
		// Null counts as empty, so callers may pass no list at all.
		return params == null || params.size() == 0 ? true : false;
	}

	public static boolean isPicCached(String url, boolean bMiddlePic) {
		String path = WeiboHttp.getPicPath(url, bMiddlePic);
		// Cached means whatever SystemUtils.fileNonEmpty reports for the getPicPath path; an empty
		// URL maps to an empty path.
		return SystemUtils.fileNonEmpty(path);
	}
}
