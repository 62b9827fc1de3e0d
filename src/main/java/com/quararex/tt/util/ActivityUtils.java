package com.quararex.tt.util;

import java.io.File;
import java.text.DecimalFormat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;

import com.quararex.tt.service.NetWork;
import com.quararex.tt.tp.TPPackageUtil;
import com.quararex.tt.ui.MyCardActivity;

public class ActivityUtils extends SystemUtils {
	private static Activity pausedActivity;

	public static void onActivityPause(Activity activity) {
		pausedActivity = activity;
	}

	public static void onActivityResume() {
		pausedActivity = null;
	}

	public static boolean copyFile(String source, String target) {
		return copyFileWithDirs(source, target);
	}

	public static void limitLength(int maxLength, EditText editText) {
		limitInputLength(maxLength, editText);
	}

	public static Bitmap loadImage(String path) {
		return decodeBitmapFile(path);
	}

	public static int dpToPx(Context context, double dp) {
		return dipToPx(context, dp);
	}

	public static void openContactCard(Activity activity) {
		openMyCard(activity);
	}

	public static void openMyCard(Activity activity) {
		activity.startActivity(new Intent(activity, MyCardActivity.class));
	}

	public static void openRegister(Activity activity) {
		restartLogin(activity);
	}

	public static void gotoRegister(Activity activity) {
		restartLogin(activity);
	}

	public static void startRegister(Activity activity) {
		restartLogin(activity);
	}

	public static void openNetworkSettings(Context context) {
		openSettings(context);
	}

	/** The Bambook phone gets no version check, so it shows no update entry either. */
	public static boolean isHideUpdate() {
		return isBambookPhone();
	}

	public static boolean isSimplifiedAgreement() {
		return TPPackageUtil.isTpPackage();
	}

	public static boolean isSupportRotate(Context context) {
		SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		return sm != null && sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER) != null;
	}

	public static String formatDistanceWhole(double distance) {
		return new DecimalFormat("0").format(distance);
	}

	public static String formatDistanceDecimal(double distance) {
		return new DecimalFormat("0.0").format(distance);
	}

	public static void sendTTMessage(Context context, String number) {
		MessageSender.sendSms(context, number);
	}

	public static void sendEmail(Context context, String address) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
		try {
			context.startActivity(intent);
		} catch (android.content.ActivityNotFoundException e) {
			AppLogger.error("ActivityUtils", "no mail app for " + address);
		}
	}

	/** The location of the number, or null when the phone dictionary knows none. */
	public static String getNumberLocation(Context context, String number) {
		String loc = NetWork.GetCityWithoutTelOperators(number);
		return TextUtils.isEmpty(loc) ? null : loc;
	}

	/** Whether the number lies in the same location as this phone's own number. */
	public static boolean isLocalNumber(Context context, String number) {
		String own = getNumberLocation(context, AppPreferences.getInstance().getOwnNumber(context));
		return own != null && own.equals(getNumberLocation(context, number));
	}
}
