/*
 * Gives request messages the device's MAC, IMEI, IMSI and network details through one process-wide
 * instance. The instance keeps the application context rather than the caller's. Getters return ""
 * or NETWORK_TYPE_UNKNOWN when a system service call throws. A null from the platform is passed
 * through as is.
 */
package com.zenbevio.pay.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * 请求报文中的设备信息；没有权限或取不到时为空
 */
public class DeviceInfo {

	private static DeviceInfo instance;

	private final Context context;

	private DeviceInfo(Context context) {
		this.context = context.getApplicationContext();
	}

	/**
	 * Only the first caller's context is used; contexts passed later are ignored.
	 */
	public static synchronized DeviceInfo getInstance(Context context) {
		if (instance == null) {
			instance = new DeviceInfo(context);
		}
		return instance;
	}

	private TelephonyManager telephony() {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	public String getMacAddress() {
		try {
			WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			return wifi.getConnectionInfo().getMacAddress();
		} catch (RuntimeException e) {
			return "";
		}
	}

	public String getImei() {
		try {
			// A missing permission raises SecurityException, which is a RuntimeException and so
			// falls to the catch.
			return telephony().getDeviceId();
		} catch (RuntimeException e) {
			return "";
		}
	}

	public String getImsi() {
		try {
			return telephony().getSubscriberId();
		} catch (RuntimeException e) {
			return "";
		}
	}

	// 当前网络名称，如 WIFI、MOBILE
	public String getNetwork() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Returns "" when there is no connectivity service or no active network.
		return info == null ? "" : info.getTypeName();
	}

	// 移动网络类型，TelephonyManager.NETWORK_TYPE_*
	public int getNetworkType() {
		try {
			return telephony().getNetworkType();
		} catch (RuntimeException e) {
			return TelephonyManager.NETWORK_TYPE_UNKNOWN;
		}
	}
}
