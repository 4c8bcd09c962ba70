/*
 * Sends one crash log string to the same analytics endpoint as the event loader, with the same
 * device JSON. The caller sets the log text with setParams before the body is built. getReqParam
 * turns the device details and the raw log into a URL-encoded form body. The response body is
 * handed back as a plain string.
 */
package com.solravio.sa.sdk.util.agent;

import android.content.Context;
import android.os.Build;

import com.solravio.sa.sdk.loader.AbsHttpLoader;
import com.solravio.sa.sdk.util.DeviceUtil;
import com.solravio.sa.sdk.util.StringUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class CrashLogLoader extends AbsHttpLoader<String> {
	Context mContext;
	/**
	 * Raw log text. It is sent as one m_data value with no per-line JSON wrapping.
	 */
	String data = null;

	public CrashLogLoader(Context context) {
		super(context);
		mContext = context;
	}


	public void setParams(String log) {
		data = log;
	}

	@Override
	protected int onPrepareType() {
		return 1;
	}

	@Override
	protected String onPrepareURL() {
		// The literal is passed through StringUtil.uncode, and its result is used as the request
		// URL.
		return StringUtil.uncode("http://HnHlytics.hHhHmMbi.cMm");
	}

	@Override
	protected Map<String, String> onPrepareHeaders() {
		return null;
	}

	@Override
	protected byte[] onPrepareContent() {
		// getReqParam output is ASCII after URL encoding, so the default charset of getBytes does
		// not change it.
		return getReqParam().getBytes();
	}

	@Override
	protected boolean onParseStatusCode(int code) {
		return false;
	}

	@Override
	protected String onParseResponse(Map<String, List<String>> headers,
			byte[] data) throws IOException {
		// Decoded with the platform default charset.
		return new String(data);
	}

	private String getReqParam() {
		String reqString = null;
		// There is no "aid" field here, because this loader takes no app id; "ss" is written
		// twice, and the second put replaces the first.
		JSONObject json = new JSONObject();
		try {
			// 1.平台
			json.put("pf", "android");
			// 2.系统版本
			json.put("ov", Build.VERSION.RELEASE);
			// 3.包名
			json.put("pn", DeviceUtil.getPackageName(mContext));
			// 4.应用程序版本名称
			json.put("vn", DeviceUtil.getVersionName(mContext));
			// 5.应用程序版本号
			json.put("vc", DeviceUtil.getVersionCode(mContext));
			// 6.IMEI
			json.put("im", DeviceUtil.getIMEI(mContext));
			// 7.mac地址

			json.put("mac", DeviceUtil.getMacAddress(mContext));

			// 8.androidId
			json.put("did", DeviceUtil.getAndroidID(mContext));
			// 9.手机型号(厂商/型号)
			json.put("dm", DeviceUtil.getPhoneModel());
			// 10.屏幕大小
			json.put("ss",
					DeviceUtil.getDisplayW(mContext) + "x"
							+ DeviceUtil.getDisplayH(mContext));
			// 11.操作环境
			json.put("ot", 1);
			// 12.移动网络
			json.put("mnc", DeviceUtil.getMNC(mContext));
			// 13.国家代码
			json.put("mcc", DeviceUtil.getMCC(mContext));
			// 14.网络类型
			json.put("nt", DeviceUtil.getNetType(mContext));
			// 15.语言
			json.put("l", DeviceUtil.getLanguage(mContext));
			// 16.时区
			json.put("tz", DeviceUtil.getTimeZone());
			// 17.USER AGENT
			json.put("ua", DeviceUtil.getDefaultUserAgent_UI());

			// 18.GAID
			json.put("gaid", DeviceUtil.getGoogleAdvertisingID(mContext));

			// 19.Google Play 商店版本
			json.put("gpv", DeviceUtil.getGooglePlayVersion(mContext));

			// 20.Google Play 服务版本
			json.put("gpsv", DeviceUtil.getGooglePlayServiceVersion(mContext));

			// 22.屏幕分辨率
			json.put("ss",
					DeviceUtil.getDisplayW(mContext) + "x"
							+ DeviceUtil.getDisplayH(mContext));

			// m_action is "event" here too. If setParams was never called, data is null,
			// URLEncoder.encode throws, and the catch below leaves reqString null.
			reqString = "m_device_info=" + URLEncoder.encode(json.toString(), "utf-8") +
					"&m_action=event&m_data=" + URLEncoder.encode(data, "utf-8") + "&m_sdk=superads_141";

		} catch (Exception e) {
			// Any failure makes the method return null.
			e.printStackTrace();
		}
		return reqString;
	}
}
