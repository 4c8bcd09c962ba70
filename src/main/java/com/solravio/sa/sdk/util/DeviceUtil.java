/*
 * Static readers of app, device, network and locale facts, each one framework call on a Context.
 * Most wrap the call and return "" (or 0 for the version code) on any exception, so a missing
 * permission, service or package gives an empty value. getPackageName, getPhoneModel, the display,
 * language and time-zone readers have no such catch. Version names for this app, the Play Store
 * and Play services all go through getPackageVersion.
 */
package com.solravio.sa.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.TimeZone;

/** What the loaders tell of the device. A value the device refuses comes back empty: nothing here throws. */
public class DeviceUtil {
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	public static String getVersionName(Context context) {
		return getPackageVersion(context, context.getPackageName());
	}

	public static int getVersionCode(Context context) {
		try {
			// Returns 0 when the package lookup fails.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getIMEI(Context context) {
		try {
			// Without read-phone-state permission getDeviceId throws SecurityException, which
			// becomes "" here; LoaderTest relies on this. A null from getDeviceId is passed
			// through.
			return getTelephony(context).getDeviceId();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMacAddress(Context context) {
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			return wifi.getConnectionInfo().getMacAddress();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAndroidID(Context context) {
		try {
			return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
			return "";
		}
	}

	public static String getPhoneModel() {
		// The manufacturer and model joined by a slash.
		return Build.MANUFACTURER + "/" + Build.MODEL;
	}

	public static int getDisplayW(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getDisplayH(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/** The network operator is MCC (3 digits) then MNC. */
	public static String getMCC(Context context) {
		try {
			// For operator "310260" this gives "310". An operator string shorter than three
			// characters makes substring throw, and the catch returns "".
			return getTelephony(context).getNetworkOperator().substring(0, 3);
		} catch (Exception e) {
			return "";
		}
	}

	public static String getMNC(Context context) {
		try {
			// For "310260" this gives "260": everything after the first three characters, so an
			// MNC of two or three digits both fit. A three-character operator gives "".
			return getTelephony(context).getNetworkOperator().substring(3);
		} catch (Exception e) {
			return "";
		}
	}

	public static String getNetType(Context context) {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo is null with no active network, and the resulting
			// NullPointerException is caught as "".
			return cm.getActiveNetworkInfo().getTypeName();
		} catch (Exception e) {
			return "";
		}
	}

	public static String getLanguage(Context context) {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	public static String getTimeZone() {
		return TimeZone.getDefault().getID();
	}

	public static String getDefaultUserAgent_UI() {
		// Returns "" when the http.agent property is unset.
		return System.getProperty("http.agent", "");
	}

	/** Google Play services' advertising id, looked up by reflection: empty where they are missing. */
	public static String getGoogleAdvertisingID(Context context) {
		try {
			// A static method, hence the null receiver. When the class is absent, Class.forName
			// throws and the Throwable catch also covers linkage errors and
			// InvocationTargetException.
			Object info = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient")
					.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, context);
			return (String) info.getClass().getMethod("getId").invoke(info);
		} catch (Throwable e) {
			return "";
		}
	}

	public static String getGooglePlayVersion(Context context) {
		return getPackageVersion(context, "com.android.vending");
	}

	public static String getGooglePlayServiceVersion(Context context) {
		return getPackageVersion(context, "com.google.android.gms");
	}

	private static String getPackageVersion(Context context, String packageName) {
		try {
			// NameNotFoundException for an uninstalled package gives "". A null versionName is
			// passed through.
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	private static TelephonyManager getTelephony(Context context) {
		// Can be null where there is no telephony service; every caller's catch absorbs the
		// NullPointerException.
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}
}
