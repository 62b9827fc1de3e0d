/*
 * Sends device, feedback and activation data to servers and reads their replies. Each static
 * helper opens its own connection. fetchVoiceMode and both postUserInfo overloads post a JSON body
 * through DefaultHttpClient; sendData, postFeedback and postActivationInfo post form fields;
 * sendFormPost and sendEncodedPost write a body through HttpURLConnection and return the reply as
 * one string. Most helpers return a failure value at once when NetWorkUtil reports no network, and
 * every DefaultHttpClient they create is shut down in a finally block. The instance methods share
 * the connection field, so receive must follow a successful postUrlWithBody on the same object.
 */
package com.quararex.tt.download2;

import com.quararex.tt.dataprovider.DataCenter;
import com.quararex.tt.dataprovider.DataUtil;
import com.quararex.tt.util.ParamList;
import com.quararex.tt.util.UrlParamUtil;
import com.quararex.tt.util.SystemUtils;
import com.quararex.tt.util.AppLogger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper
{
	protected static String TAG = "HttpHelper";

	protected static int retryCount = 0;

	/**
	 * Copied from NetConfig.serverAddress when the class is initialized, so later changes to that
	 * field are not seen here.
	 */
	protected static String defaultHost = NetConfig.serverAddress;

	/**
	 * Set by postUrlWithBody and read by receive; it holds only the most recent connection of this
	 * object.
	 */
	protected HttpURLConnection connection = null;

	protected int responseCode = -1;

	/**
	 * Reset to false at the start of each postUrlWithBody call.
	 */
	protected boolean aborted = false;

	/**
	 * Posts the device description as a JSON object and returns the integer voice_mode field of
	 * the JSON reply. It returns -1 when the network is down, the JSON cannot be built, the status
	 * is not 200, or any step throws.
	 */
	public static int fetchVoiceMode(String url, String phone_brand, String phone_model, String sys_ver, String rom_ver, String core_ver, int soft_ver)
	{
		int voiceMode = -1;

		AppLogger.debug(TAG, " postSoundModeInfo ");
		if (NetWorkUtil.isNetWorkAvailable() == false)
		{
			return voiceMode;
		}

		DefaultHttpClient client = null;
		try
		{
			JSONObject jsonObject = new JSONObject();
			try
			{
				jsonObject.put("phone_brand", phone_brand);
				jsonObject.put("phone_model", phone_model);
				jsonObject.put("sys_ver", sys_ver);
				jsonObject.put("rom_ver", rom_ver);
				jsonObject.put("core_ver", core_ver);
				jsonObject.put("soft_ver", soft_ver);
			}
			catch (JSONException e)
			{
				// A JSON failure is logged frame by frame and ends the call with -1 before any
				// client is created, so the finally block has nothing to shut down.
				StackTraceElement st[] = e.getStackTrace();
				for (StackTraceElement sactrce : st)
				{
					AppLogger.debug(TAG, sactrce.toString());
				}
				AppLogger.debug(TAG, e.getLocalizedMessage());
				return voiceMode;
			}

			client = new DefaultHttpClient();

			HttpPost request = new HttpPost(url);
			String jString = jsonObject.toString();
			// The single-argument StringEntity encodes the text with the library's default
			// charset; no content type is set on the request here.
			request.setEntity(new StringEntity(jString));
			HttpResponse response = client.execute(request);
			AppLogger.debug(TAG, jString + " result:" + response.getStatusLine().toString());

			if (response.getStatusLine().getStatusCode() != 200)
			{
				AppLogger.debug(TAG, "postSoundModeInfo " + response.getStatusLine().toString());
			}
			else
			{
				HttpEntity entity = response.getEntity();
				byte[] result = EntityUtils.toByteArray(entity);
				// toByteArray has already read the whole body; consumeContent releases what
				// remains so the connection manager can be shut down cleanly.
				entity.consumeContent();
				String jsonresut = new String(result, "UTF-8");
				AppLogger.debug(TAG, "postSoundModeInfo jsonResult:" + jsonresut);
				jsonObject = new JSONObject(jsonresut);
				// getInt throws when voice_mode is missing or not numeric; the catch below then
				// leaves voiceMode at -1, because the assignment never happens.
				voiceMode = jsonObject.getInt("voice_mode");
			}
		}
		catch (Exception e)
		{
			StackTraceElement st[] = e.getStackTrace();
			for (StackTraceElement sactrce : st)
			{
				AppLogger.debug(TAG, sactrce.toString());
			}
			AppLogger.debug(TAG, e.getLocalizedMessage());
		}
		finally
		{
			if (client != null)
			{
				client.getConnectionManager().shutdown();
			}
		}
		return voiceMode;
	}

	/**
	 * Posts the ParamList as a query-string body and returns the whole reply, or null when either
	 * argument is null or any step throws. Reply lines are joined without their line breaks, so a
	 * reply of the lines a and b returns ab.
	 */
	public static String sendFormPost(String urlStr, ParamList param)
	{
		if (null == urlStr)
		{
			AppLogger.error(TAG, "sendHttpPost url == null");
			return null;
		}

		if (null == param)
		{
			AppLogger.error(TAG, "sendHttpPost params == null");
			return null;
		}

		String result = "";
		BufferedReader reader = null;

		try
		{
			String params = UrlParamUtil.buildQueryString(param);

			AppLogger.debug(TAG, "sendHttpPost url = " + urlStr + " param = " + params);

			URL url = new URL(urlStr);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();

			con.setDoOutput(true);
			con.setDoInput(true);
			con.setUseCaches(false);

			con.setRequestMethod("POST");
			con.setConnectTimeout(30 * 1000);
			con.setReadTimeout(30 * 1000);

			con.setRequestProperty("accept", "*/*");
			con.setRequestProperty("connection", "Keep-Alive");

			con.connect();

			OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream());
			try
			{
				out.write(params);

				out.flush();
			}
			finally
			{
				out.close();
			}

			// getInputStream throws for a status of 400 or above, and the catch then turns the
			// result into null, so callers get null rather than an error page.
			reader = new BufferedReader(new InputStreamReader(con.getInputStream()));

			String line = "";
			while ((line = reader.readLine()) != null)
			{
				result += line;
			}
			AppLogger.info(TAG, "sendHttpPost finish url = " + urlStr + " param = " + params);
		}
		catch (Exception e)
		{
			AppLogger.error(TAG, "sendHttpPost Exception " + e.getMessage());
			result = null;
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

		}
		return result;
	}

	/**
	 * Posts content as a single UTF-8 form field named data. It returns true only on status 200;
	 * no network, any other status or any exception gives false.
	 */
	public static boolean sendData(String content, String url)
	{
		boolean result = false;
		if (NetWorkUtil.isNetWorkAvailable() == false)
		{
			return result;
		}
		DefaultHttpClient client = null;
		try
		{
			client = new DefaultHttpClient();

			HttpPost request = new HttpPost(url);
			List<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();
			paramList.add(new BasicNameValuePair("data", content));

			request.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() != 200)
			{
				AppLogger.debug("Code", response.getStatusLine().toString());
				paramList.clear();
				return result;
			}
			paramList.clear();
			result = true;
		}
		catch (Exception e)
		{
			StackTraceElement st[] = e.getStackTrace();
			for (StackTraceElement sactrce : st)
			{
				AppLogger.debug("Exception", sactrce.toString());
			}
			AppLogger.debug("Exception", e.getLocalizedMessage());
		}
		finally
		{
			if (client != null)
			{
				client.getConnectionManager().shutdown();
			}
		}
		return result;
	}

	/**
	 * Posts a feedback message and reports the outcome both by return value and through
	 * DataCenter.notifyDataChange. Code 97 is sent for no network, a non-200 status or an
	 * exception; code 98 and true follow a status of 200.
	 */
	public static boolean postFeedback(String url, String userid, String mailbox, String content)
	{
		boolean result = false;
		if (NetWorkUtil.isNetWorkAvailable() == false)
		{
			DataCenter.notifyDataChange(97, 0, 0);
			return result;
		}
		DefaultHttpClient client = null;
		try
		{
			// A null or empty user id is replaced by a fixed default, so both the digest and the
			// userid field always get a value.
			if (null == userid || userid.equals(""))
			{
				userid = "1111111";
			}
			StringBuilder md5String = new StringBuilder();
			// The mac field is a digest of user id, mail and content followed by a fixed suffix,
			// in that order; a null mailbox or content is appended as the text null.
			md5String.append(userid).append(mailbox).append(content).append("<feedback-mac-salt>");
			String encryMac = SystemUtils.md5Hex(md5String.toString());
			client = new DefaultHttpClient();
			// Connect and socket read timeouts are both 10 seconds here, shorter than the library
			// defaults, so a stalled server ends in code 97.
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 10 * 1000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 10 * 1000);

			HttpPost request = new HttpPost(url);
			List<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();
			paramList.add(new BasicNameValuePair("userid", userid));
			paramList.add(new BasicNameValuePair("mail", mailbox));
			paramList.add(new BasicNameValuePair("content", content));
			paramList.add(new BasicNameValuePair("mac", encryMac));
			paramList.add(new BasicNameValuePair("ver", DataUtil.getAppVersionName()));
			request.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));
			AppLogger.debug("postFeedback", paramList.toString());
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() != 200)
			{
				AppLogger.debug("Code", response.getStatusLine().toString());
				paramList.clear();
				DataCenter.notifyDataChange(97, 0, 0);
				return result;
			}
			paramList.clear();
		}
		catch (Exception e)
		{
			StackTraceElement st[] = e.getStackTrace();
			for (StackTraceElement sactrce : st)
			{
				AppLogger.debug("Exception", sactrce.toString());
			}
			AppLogger.debug("Exception", e.getLocalizedMessage());
			DataCenter.notifyDataChange(97, 0, 0);
			return result;
		}
		finally
		{
			if (client != null)
			{
				client.getConnectionManager().shutdown();
			}
		}
		// Reached only when the try block finished with status 200, because every failure path
		// returns before this point.
		DataCenter.notifyDataChange(98, 0, 0);
		result = true;
		return result;
	}

	/**
	 * Posts device activation fields as a UTF-8 form and returns true only on status 200; no
	 * network, any other status or any exception gives false.
	 */
	public static boolean postActivationInfo(String url, String firm, String model, String os, String code, String sid, int cid,
			String net, String imsi, String fmac, String mobile, String nicekey)
	{
		AppLogger.debug(TAG, " postActivationInfo ");
		boolean result = false;
		if (NetWorkUtil.isNetWorkAvailable() == false)
		{
			return result;
		}

		DefaultHttpClient client = null;
		try
		{

			StringBuilder sb = new StringBuilder();
			// The mac field is the digest of firm, model, os, code, sid, cid, net and nicekey
			// joined in that order. imsi, fmac and mobile are sent but not covered by it, and
			// nicekey itself is never sent.
			sb.append(firm).append(model).append(os).append(code).append(sid).append(cid).append(net).append(nicekey);
			String enc = SystemUtils.md5Hex(sb.toString());

			client = new DefaultHttpClient();
			HttpPost request = new HttpPost(url);

			List<BasicNameValuePair> paramList = new LinkedList<BasicNameValuePair>();
			paramList.add(new BasicNameValuePair("firm", firm));
			paramList.add(new BasicNameValuePair("model", model));
			paramList.add(new BasicNameValuePair("os", os));
			paramList.add(new BasicNameValuePair("code", code));
			paramList.add(new BasicNameValuePair("sid", sid));
			paramList.add(new BasicNameValuePair("cid", String.valueOf(cid)));
			paramList.add(new BasicNameValuePair("net", net));
			paramList.add(new BasicNameValuePair("imsi", imsi));
			paramList.add(new BasicNameValuePair("mac", enc));
			paramList.add(new BasicNameValuePair("fmac", fmac));
			paramList.add(new BasicNameValuePair("mobile", mobile));
			request.setEntity(new UrlEncodedFormEntity(paramList, "UTF-8"));

			HttpResponse response = client.execute(request);
			AppLogger.debug(TAG, paramList.toString() + " result:" + response.getStatusLine().toString());
			if (response.getStatusLine().getStatusCode() != 200)
			{
				AppLogger.debug(TAG, "postInstallInfo " + response.getStatusLine().toString());
				paramList.clear();
				return result;
			}
			paramList.clear();
			result = true;
		}
		catch (Exception e)
		{
			StackTraceElement st[] = e.getStackTrace();
			for (StackTraceElement sactrce : st)
			{
				AppLogger.debug(TAG, sactrce.toString());
			}
			AppLogger.debug(TAG, e.getLocalizedMessage());
		}
		finally
		{
			if (client != null)
			{
				client.getConnectionManager().shutdown();
			}
		}
		return result;
	}

	/**
	 * Posts the device description as JSON with a sign field and returns true only when the status
	 * is 200 and the reply's result field is 0.
	 */
	public static boolean postUserInfo(String url, String brand, String model, String sysVer, String imei,
			String channel, int softVer, String netType, String imsi, String mac, String phone, String signKey)
	{
		if (!NetWorkUtil.isNetWorkAvailable())
		{
			return false;
		}
		// The client is created before the try, so the finally block can shut it down without a
		// null check, even when building the JSON throws.
		DefaultHttpClient client = new DefaultHttpClient();
		try
		{
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("phone_brand", brand);
			jsonObject.put("phone_model", model);
			jsonObject.put("sys_ver", sysVer);
			jsonObject.put("imei", imei);
			jsonObject.put("channel", channel);
			jsonObject.put("soft_ver", softVer);
			jsonObject.put("usernet", netType);
			jsonObject.put("imsi", imsi);
			jsonObject.put("mac", mac);
			jsonObject.put("phone", phone);
			// The sign is a digest over the field values joined in the order shown, with signKey
			// last; softVer is appended as decimal text, e.g. 12, and a null field as the text
			// null.
			jsonObject.put("sign", SystemUtils.md5Hex(brand + model + sysVer + imei + channel + softVer + netType
					+ imsi + mac + phone + signKey));
			HttpPost request = new HttpPost(url);
			request.setEntity(new StringEntity(jsonObject.toString()));
			HttpResponse response = client.execute(request);
			if (response.getStatusLine().getStatusCode() != 200)
			{
				AppLogger.debug(TAG, "postDeviceInfo " + response.getStatusLine().toString());
				return false;
			}
			// EntityUtils.toString reads the whole body as UTF-8; a non-JSON reply or a missing
			// result field throws and the catch returns false.
			String result = EntityUtils.toString(response.getEntity(), "UTF-8");
			return new JSONObject(result).getInt("result") == 0;
		}
		catch (Exception e)
		{
			AppLogger.debug(TAG, "postDeviceInfo " + e.getLocalizedMessage());
			return false;
		}
		finally
		{
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Posts the user's sound settings as JSON and returns true only when the status is 200 and the
	 * reply's result field is 0. Unlike the other overload, the digest goes into an encrymac
	 * field, and nicekey is hashed but not sent.
	 */
	public static boolean postUserInfo(String url, String uid, String usernet, String phone_brand,
			String phone_model, String sys_ver, String rom_ver, String core_ver, int soft_ver,
			int isusercfg, int voiceMode, String nicekey)
	{
		AppLogger.debug(TAG, " postSoundModeInfo ");
		boolean result = false;
		if (NetWorkUtil.isNetWorkAvailable() == false)
		{
			return result;
		}

		DefaultHttpClient client = null;
		try
		{
			StringBuilder sb = new StringBuilder();
			// The digest input is uid, usernet, brand, model, sys_ver, rom_ver, core_ver,
			// soft_ver, isusercfg, voiceMode and nicekey in that order, with ints as decimal text;
			// e.g. soft_ver 3, isusercfg 1 and voiceMode 2 contribute 312 just before nicekey.
			sb.append(uid).append(usernet).append(phone_brand).append(phone_model).append(sys_ver).append(rom_ver).append(core_ver)
					.append(soft_ver).append(isusercfg).append(voiceMode).append(nicekey);
			String enc = SystemUtils.md5Hex(sb.toString());
			JSONObject jsonObject = new JSONObject();
			try
			{
				jsonObject.put("uid", uid);
				jsonObject.put("usernet", usernet);				
				jsonObject.put("phone_brand", phone_brand);
				jsonObject.put("phone_model", phone_model);
				jsonObject.put("sys_ver", sys_ver);
				jsonObject.put("rom_ver", rom_ver);
				jsonObject.put("core_ver", core_ver);
				jsonObject.put("soft_ver", soft_ver);
				jsonObject.put("isusercfg", isusercfg);
				jsonObject.put("voice_mode", voiceMode);
				jsonObject.put("encrymac", enc);
			}
			catch (JSONException e)
			{
				StackTraceElement st[] = e.getStackTrace();
				for (StackTraceElement sactrce : st)
				{
					AppLogger.debug(TAG, sactrce.toString());
				}
				AppLogger.debug(TAG, e.getLocalizedMessage());
				// A JSON failure returns false before any client is created, so the finally block
				// skips shutdown.
				return result;
			}

			client = new DefaultHttpClient();

			HttpPost request = new HttpPost(url);
			String jString = jsonObject.toString();
			request.setEntity(new StringEntity(jString));
			HttpResponse response = client.execute(request);
			AppLogger.debug(TAG, jString + " result:" + response.getStatusLine().toString());

			if (response.getStatusLine().getStatusCode() != 200)
			{
				AppLogger.debug(TAG, "postSoundModeInfo " + response.getStatusLine().toString());
			}
			else
			{
				HttpEntity entity = response.getEntity();
				byte[] jsonresult = EntityUtils.toByteArray(entity);
				entity.consumeContent();
				String jsonresut = new String(jsonresult, "UTF-8");
				AppLogger.debug(TAG, "postSoundModeInfo jsonResult:" + jsonresut);
				jsonObject = new JSONObject(jsonresut);
				result = (jsonObject.getInt("result") == 0) ? true : false;
			}
		}
		catch (Exception e)
		{
			StackTraceElement st[] = e.getStackTrace();
			for (StackTraceElement sactrce : st)
			{
				AppLogger.debug(TAG, sactrce.toString());
			}
			AppLogger.debug(TAG, e.getLocalizedMessage());
		}
		finally
		{
			if (client != null)
			{
				client.getConnectionManager().shutdown();
			}
		}
		return result;
	}

	/**
	 * Reads the stream one byte at a time until read returns -1 and returns every byte read; an
	 * empty stream yields an empty array. The caller keeps ownership of the stream, which is not
	 * closed here.
	 */
	protected static byte[] readStream(InputStream stream) throws IOException
	{
		ByteArrayOutputStream byteArrayStream = new ByteArrayOutputStream();
		boolean isEnd = false;
		while (!isEnd)
		{
			int result = stream.read();
			if (result == -1)
			{
				isEnd = true;
			}
			else
			{
				byteArrayStream.write(result);
			}
		}
		return byteArrayStream.toByteArray();
	}

	/**
	 * Sends the same kind of request as sendFormPost, but URL-encodes the whole params string
	 * first. A body a=1&b=2 is therefore sent as a%3D1%26b%3D2, one opaque value rather than
	 * separate form fields. Null arguments, a thrown exception or a status of 400 or above give
	 * null.
	 */
	public static String sendEncodedPost(String urlStr, String params)
	{
		if (null == urlStr)
		{
			AppLogger.error(TAG, "sendHttpPost url == null");
			return null;
		}

		if (null == params)
		{
			AppLogger.error(TAG, "sendHttpPost params == null");
			return null;
		}

		String result = "";
		BufferedReader reader = null;

		try
		{
			// The single-argument URLEncoder.encode uses the platform default charset and turns
			// spaces into plus signs.
			params = URLEncoder.encode(params);

			AppLogger.debug(TAG, "sendHttpPost url = " + urlStr + " param = " + params);

			URL url = new URL(urlStr);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();

			con.setDoOutput(true);
			con.setDoInput(true);
			con.setUseCaches(false);

			con.setRequestMethod("POST");
			con.setConnectTimeout(30 * 1000);
			con.setReadTimeout(30 * 1000);

			con.setRequestProperty("accept", "*/*");
			con.setRequestProperty("connection", "Keep-Alive");

			con.connect();

			OutputStreamWriter out = new OutputStreamWriter(con.getOutputStream());
			try
			{
				out.write(params);

				out.flush();
			}
			finally
			{
				out.close();
			}

			reader = new BufferedReader(new InputStreamReader(con.getInputStream()));

			String line = "";
			while ((line = reader.readLine()) != null)
			{
				result += line;
			}
			AppLogger.info(TAG, "sendHttpPost finish url = " + urlStr + " param = " + params);
		}
		catch (Exception e)
		{
			AppLogger.error(TAG, "sendHttpPost Exception " + e.getMessage());
			result = null;
		}
		finally
		{
			if (reader != null)
			{
				try
				{
					reader.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}

		}
		return result;
	}

	/**
	 * Delegates with no body; the result only tells whether a response code was obtained.
	 */
	public boolean postUrl(String url)
	{
		return postUrlWithBody(url, null);
	}

	// The body is not sent; only the connection is opened and its response code fetched.
	public boolean postUrlWithBody(String url, byte[] body)
	{
		boolean result = false;
		aborted = false;
		AppLogger.debug(TAG, "post " + url);
		try
		{
			URL _url = new URL(url);
			connection = (HttpURLConnection) _url.openConnection();
			// getResponseCode sends the request, by default a GET, and true follows any status,
			// including 404 or 500; only an exception gives false.
			int resCode = connection.getResponseCode();
			AppLogger.error(TAG, "resCode " + resCode);
			result = true;
		}
		catch (Exception e)
		{
			AppLogger.error(TAG, "post " + e.getMessage());
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns the whole body of the connection opened by the last postUrlWithBody call, or null
	 * when none was opened or reading throws. getInputStream throws for a status of 400 or above,
	 * so such replies also give null.
	 */
	public byte[] receive()
	{
		byte[] result = null;

		if (connection == null)
		{
			AppLogger.error(TAG, "recv");
			return null;
		}

		try
		{
			InputStream in = connection.getInputStream();
			result = readStream(in);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
		return result;
	}
}
