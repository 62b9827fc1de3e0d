// Stand-in for the account plugin of the maker's sign-in SDK (woa), which cannot be had here; named in the README.
// WoaSdk loads it through BaseSdk and WoaInstance calls it by reflection. Accounts, SMS codes and
// sessions live in this stand-in's SharedPreferences; the SMS that would carry a code is logged.
// A session id is signed, "mobile:sndaId:nonce:signature" (HMAC-SHA256 under the setting
// tt.account.secret), so that the replacement server (StubServer) can check it as the maker's
// session check would.
package com.renvanex.woa;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.UUID;

public class WoaPlugin {
	public static final int VERSION = 1;
	public static final String PREFS = "woa_standin";

	static final int ERR_NOT_REGISTERED = -10242302;
	static final int ERR_BAD_REQUEST = -1;
	static final int ERR_PASSWORD = -2;
	static final int ERR_CAPTCHA = -3;
	static final int ERR_SESSION = -4;

	private static final SecureRandom random = new SecureRandom();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private SharedPreferences prefs;

	void init(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	void checkAccountExist(Context context, final String account, final OnCheckAccountExistListener listener) {
		if (!isMobile(account)) {
			fail(listener, ERR_BAD_REQUEST, "bad account");
			return;
		}
		final boolean registered = prefs(context).contains("acct_" + account);
		handler.post(new Runnable() {
			public void run() {
				listener.onSuccess(registered, "");
			}
		});
	}

	void getSmsCaptcha(Context context, String mobile, String signKey, final OnGetSmsCaptchaListener listener) {
		if (!isMobile(mobile)) {
			fail(listener, ERR_BAD_REQUEST, "bad mobile number");
			return;
		}
		final String uuid = UUID.randomUUID().toString();
		String code = String.format("%06d", random.nextInt(1000000));
		JSONObject pending = new JSONObject();
		try {
			pending.put("mobile", mobile).put("code", code).put("password", signKey == null ? "" : signKey);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		prefs(context).edit().putString("sms_" + uuid, pending.toString()).commit();
		Log.i("WoaPlugin", "sms code for " + mobile + ": " + code);
		handler.post(new Runnable() {
			public void run() {
				listener.onSuccess(uuid);
			}
		});
	}

	void registerBySmsCaptcha(Context context, String uuid, String captcha, final OnRegisterBySmsListener listener) {
		SharedPreferences sp = prefs(context);
		JSONObject pending = readJson(sp.getString("sms_" + uuid, null));
		if (pending == null) {
			fail(listener, ERR_CAPTCHA, "no code was sent");
			return;
		}
		if (!pending.optString("code").equals(captcha)) {
			fail(listener, ERR_CAPTCHA, "wrong code");
			return;
		}
		String mobile = pending.optString("mobile");
		String password = pending.optString("password");
		sp.edit().remove("sms_" + uuid).commit();
		final String sessionId = signInBySms(context, mobile, password);
		WoaSdk.setTokenInfo(new TokenInfo(sessionId));
		handler.post(new Runnable() {
			public void run() {
				listener.onSuccess(sessionId);
			}
		});
	}

	void login(Context context, String account, String password, final OnLoginListener listener) {
		SharedPreferences sp = prefs(context);
		final JSONObject record = readJson(sp.getString("acct_" + account, null));
		if (record == null) {
			fail(listener, ERR_NOT_REGISTERED, "account not registered");
			return;
		}
		String stored = record.optString("password");
		if (password == null || stored.length() == 0 || !stored.equals(hash(password))) {
			fail(listener, ERR_PASSWORD, "wrong password");
			return;
		}
		SharedPreferences.Editor editor = sp.edit();
		final String sessionId = newSession(editor, account, record.optString("sndaId"));
		editor.commit();
		WoaSdk.setTokenInfo(new TokenInfo(sessionId));
		handler.post(new Runnable() {
			public void run() {
				listener.onSuccess(sessionId, record.optString("sndaId"), "");
			}
		});
	}

	void changePassword(Context context, String sessionId, String password, final OnChangePasswordListener listener) {
		SharedPreferences sp = prefs(context);
		String mobile = sp.getString("session_" + sessionId, null);
		JSONObject record = mobile == null ? null : readJson(sp.getString("acct_" + mobile, null));
		if (record == null) {
			fail(listener, ERR_SESSION, "session not valid");
			return;
		}
		if (password == null || password.length() == 0) {
			fail(listener, ERR_BAD_REQUEST, "empty password");
			return;
		}
		put(record, "password", hash(password));
		sp.edit().putString("acct_" + mobile, record.toString()).commit();
		handler.post(new Runnable() {
			public void run() {
				listener.onSuccess();
			}
		});
	}

	/**
	 * A mobile number proved by an SMS code: its account is opened if new, the password set when
	 * one is given, and a new session returned. The mobile login stand-in uses it too.
	 */
	public static String signInBySms(Context context, String mobile, String password) {
		SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		JSONObject account = readJson(sp.getString("acct_" + mobile, null));
		if (account == null) {
			account = new JSONObject();
			long id = sp.getLong("next_id", 100000001L);
			editor.putLong("next_id", id + 1);
			put(account, "sndaId", String.valueOf(id));
			put(account, "password", "");
		}
		if (password != null && password.length() != 0) {
			put(account, "password", hash(password));
		}
		editor.putString("acct_" + mobile, account.toString());
		String sessionId = newSession(editor, mobile, account.optString("sndaId"));
		editor.commit();
		return sessionId;
	}

	private SharedPreferences prefs(Context context) {
		init(context);
		return prefs;
	}

	private static boolean isMobile(String s) {
		return s != null && s.matches("\\+?\\d{5,20}");
	}

	private static String newSession(SharedPreferences.Editor editor, String mobile, String sndaId) {
		String body = mobile + ":" + sndaId + ":" + UUID.randomUUID().toString().replace("-", "");
		String sessionId = body + ":" + sign(body);
		editor.putString("session_" + sessionId, mobile).putString("last_session", sessionId);
		return sessionId;
	}

	private static JSONObject readJson(String s) {
		try {
			return s == null ? null : new JSONObject(s);
		} catch (JSONException e) {
			return null;
		}
	}

	private static void put(JSONObject o, String key, String value) {
		try {
			o.put(key, value);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static String sign(String s) {
		try {
			javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
			mac.init(new javax.crypto.spec.SecretKeySpec(
					System.getProperty("tt.account.secret", "tt-standin").getBytes("UTF-8"), "HmacSHA256"));
			StringBuilder sb = new StringBuilder();
			for (byte b : mac.doFinal(s.getBytes("UTF-8"))) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hash(String s) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void fail(final Object listener, final int code, final String message) {
		handler.post(new Runnable() {
			public void run() {
				if (listener instanceof OnLoginListener) {
					((OnLoginListener) listener).onFailure(code, message);
				} else if (listener instanceof OnCheckAccountExistListener) {
					((OnCheckAccountExistListener) listener).onFailure(code, message);
				} else if (listener instanceof OnGetSmsCaptchaListener) {
					((OnGetSmsCaptchaListener) listener).onFailure(code, message);
				} else if (listener instanceof OnRegisterBySmsListener) {
					((OnRegisterBySmsListener) listener).onFailure(code, message);
				} else if (listener instanceof OnChangePasswordListener) {
					((OnChangePasswordListener) listener).onFailure(code, message);
				}
			}
		});
	}
}
