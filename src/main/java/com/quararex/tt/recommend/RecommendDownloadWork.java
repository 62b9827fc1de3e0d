package com.quararex.tt.recommend;

import com.quararex.tt.download2.ServerUrls;
import com.quararex.tt.util.AppLogger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches the recommend list and its icons from the recommend server and reads the list.
 */
public class RecommendDownloadWork {

	public static String listUrl = "http://recommend.service.example/api/applist";
	public static String pageUrl = "http://recommend.service.example/applist";

	/**
	 * The list as the server sent it, or null when the request failed.
	 */
	public String downloadDataList() {
		return downloadDataList(listUrl);
	}

	public String downloadDataList(String url) {
		try {
			byte[] data = download(url);
			return data == null ? null : new String(data, "UTF-8");
		} catch (IOException e) {
			AppLogger.error("RecommendDownloadWork", "downloadDataList " + e.getMessage());
			return null;
		}
	}

	/**
	 * Reads {"apps":[{"name","info","icon","package","version","url"}]} into RecommendItems.
	 */
	public ArrayList parseDataList(String data) throws JSONException {
		ArrayList list = new ArrayList();
		JSONArray apps = new JSONObject(data).getJSONArray("apps");
		for (int i = 0; i < apps.length(); i++) {
			JSONObject app = apps.getJSONObject(i);
			RecommendItem item = new RecommendItem();
			item.name = app.optString("name");
			item.info = app.optString("info");
			item.iconUrl = app.optString("icon");
			item.packageName = app.optString("package");
			item.versionCode = app.optInt("version");
			item.detailUrl = app.optString("url");
			list.add(item);
		}
		return list;
	}

	/**
	 * Stores the file at url in the cache; false when it could not be had.
	 */
	public boolean downloadFile(String url, RecommendFileCache cache) {
		try {
			byte[] data = download(url);
			if (data == null) {
				return false;
			}
			cache.put(url, data);
			return true;
		} catch (IOException e) {
			AppLogger.error("RecommendDownloadWork", "downloadFile " + e.getMessage());
			return false;
		}
	}

	private byte[] download(String address) throws IOException {
		HttpURLConnection con = (HttpURLConnection) new URL(ServerUrls.at(address)).openConnection();
		con.setConnectTimeout(30 * 1000);
		con.setReadTimeout(30 * 1000);
		try {
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = con.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toByteArray();
		} finally {
			con.disconnect();
		}
	}
}
