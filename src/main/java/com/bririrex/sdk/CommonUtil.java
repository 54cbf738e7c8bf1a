package com.bririrex.sdk;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.obvelix.three.utils.DeviceUuidFactory;
import com.obvelix.three.utils.ScreenUtils;

/**
 * Device data for LuaHelper.loadPhoneInfo.
 */
public class CommonUtil {

    /**
     * The UUID is saved on first use, so every later call returns the same string for this device.
     */
    public static String getDeviceID(Context context) {
        return new DeviceUuidFactory(context).getDeviceUuid().toString();
    }

    /**
     * The Wi-Fi MAC address; since Android 6 the system gives every app 02:00:00:00:00:00.
     */
    public static String getMacID(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Empty string when the Wi-Fi service is unavailable; otherwise whatever the connection
        // info reports.
        return wifiManager == null ? "" : wifiManager.getConnectionInfo().getMacAddress();
    }

    /**
     * Width*height in pixels, e.g. "1080*1920".
     */
    public static String getResolution(Context context) {
        return ScreenUtils.getScreenWidth(context) + "*" + ScreenUtils.getScreenHeight(context);
    }
}
