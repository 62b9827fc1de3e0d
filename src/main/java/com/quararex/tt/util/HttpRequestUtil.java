/*
 * Provides two GET helpers over URLConnection that resolve their address through ServerUrls.at and
 * read the reply line by line into a single string. On any failure they log the error and return
 * what was read so far, which is an empty string if the failure came before any reading, instead
 * of throwing.
 */
package com.quararex.tt.util;

import android.text.TextUtils;

import com.quararex.tt.download2.ServerUrls;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class HttpRequestUtil {	
	/**
	 * The key is resolved through ServerUrls.at before the encoded query is appended. Connecting
	 * and each read may take up to 30 s.
	 */
	public static String sendHttpGet(String gen_GENERAND_JID_SYN,ParamList params) {
        BufferedReader in = null;
        String result = "";
        String url = "";
        try {
        	String query = UrlParamUtil.buildQueryString(params);
        	url = ServerUrls.at(gen_GENERAND_JID_SYN) + "?" + query;
        	AppLogger.debug("GetPostUtil", "sendHttpGet url = " + url);
            URL realUrl = new URL(url);
            URLConnection connection = realUrl.openConnection();
            connection.setConnectTimeout(30*1000); 
            connection.setReadTimeout(30*1000);
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.connect();
            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line = ""; 
            while ((line = in.readLine()) != null) {
                // Line breaks are dropped, so a reply made of the lines "a" and "b" returns "ab".
                result += line;
            }
            AppLogger.info("GetPostUtil", "sendHttpGet finish url = " + url);
        } catch (Exception e) {
        	AppLogger.error("GetPostUtil", "sendGet Exception " + e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }
	
	/**
	 * Unlike sendHttpGet, the query is appended before ServerUrls.at is called, so that method
	 * receives the url with its query attached. Timeouts here are 5 s.
	 */
	public static String sendGet(String url, String param) {
        BufferedReader in = null;
        String result = "";
        try {
            // A null or empty param leaves url unchanged, with no trailing "?".
            if (!TextUtils.isEmpty(param)) {
                url += "?" + param;
            }
            
            URL realUrl = new URL(ServerUrls.at(url));
            URLConnection connection = realUrl.openConnection();
            connection.setConnectTimeout(5*1000); 
            connection.setReadTimeout(5*1000);
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.connect();
            connection.getHeaderFields();
            in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line = ""; 
            while ((line = in.readLine()) != null) {
                // Each line is preceded by a newline, so the result starts with one: the lines "a"
                // and "b" return "\na\nb".
                result += '\n' + line;
            }
        } catch (Exception e) {
        	AppLogger.error("GetPostUtil", "sendGet Exception " + e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }
	
}
