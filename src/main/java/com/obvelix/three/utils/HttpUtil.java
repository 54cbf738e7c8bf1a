/*
 * Builds request header maps and maps request failures to short user-facing messages. Header
 * values come from the "config" preferences through PreferenceUtil, plus device and clock details
 * from DeviceUuidFactory and StringUtils.
 */
package com.obvelix.three.utils;

import android.content.Context;
import android.net.ParseException;
import android.text.TextUtils;

import com.google.gson.JsonParseException;
import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;

import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;

public class HttpUtil {

    public static HashMap<String, String> getHeader(Context context, String productCode) {
        HashMap<String, String> header = new HashMap<>();

        // getString defaults to an empty string, so a missing token leaves the header out instead
        // of sending an empty value.
        String token = PreferenceUtil.getString(context, "token");
        if (!TextUtils.isEmpty(token)) {
            header.put("token", token);
        }

        // -1 marks an unset server zone. Any stored value, including 0, is sent as text.
        int zone = PreferenceUtil.getInt(context, "server", -1);
        if (zone != -1) {
            header.put("zone", zone + "");
        }

        header.put("productcode", productCode);
        header.put("device", new DeviceUuidFactory(context).getDeviceUuid().toString());
        header.put("localtime", StringUtils.getLocalTime());
        header.put("timezone", StringUtils.getGmtTimeZone());
        return header;
    }

    public static String getErrorMsg(Throwable e) {
        String msg = "";
        // The checks run in order and instanceof is false for null, so a null throwable falls
        // through to the unknown-error message. Any other unmatched type yields getMessage(),
        // which may be null.
        if (e instanceof HttpException) {
            msg = "服务端错误";
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            msg = "解析错误";
        } else if (e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException
                || e instanceof SocketException || e instanceof UnknownHostException) {
            msg = "网络错误";
        } else if (e == null) {
            msg = "未知错误";
        } else {
            msg = e.getMessage();
        }
        return msg;
    }

    public static final String CUR_ZONE = "current_zone";

    public static final String PRE_ZONE = "pre_zone";
}
