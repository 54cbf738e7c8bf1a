/*
 * Static typed get and put helpers over two private SharedPreferences files: "config" for general
 * settings and "logout" for values kept apart from it. Every write uses apply(), so the in-memory
 * value changes at once while the disk write happens in the background. clear() and clearLogout()
 * each empty only their own file.
 */
package com.obvelix.three.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtil {

    /**
     * Looked up on every call. The platform keeps one SharedPreferences instance per name, so
     * repeated calls share the same object and see each other's applied writes.
     */
    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return getSp(context).getBoolean(key, defaultValue);
    }

    /**
     * The short getters default to false, 0, 0L and an empty string, so a stored default cannot be
     * told apart from a missing key. When absence matters, pass a distinct default to the
     * three-argument form.
     */
    public static boolean getBoolean(Context context, String key) {
        return getBoolean(context, key, false);
    }

    public static void putInt(Context context, String key, int value) {
        getSp(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return getSp(context).getInt(key, defaultValue);
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    /**
     * Writing a null string through the editor removes the key, so getString then returns the
     * default.
     */
    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getSp(context).getString(key, defaultValue);
    }

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static void putLong(Context context, String key, long value) {
        getSp(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return getSp(context).getLong(key, defaultValue);
    }

    public static long getLong(Context context, String key) {
        return getLong(context, key, 0);
    }

    /**
     * Empties only the config file, and the logout file keeps its entries.
     */
    public static void clear(Context context) {
        getSp(context).edit().clear().apply();
    }

    public static void remove(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }

    /**
     * The logout file has the same shape but its own key space. A key written here is not visible
     * through the config getters, and the reverse holds as well.
     */
    private static SharedPreferences getLogoutSp(Context context) {
        return context.getSharedPreferences("logout", Context.MODE_PRIVATE);
    }

    public static void putLogoutBoolean(Context context, String key, boolean value) {
        getLogoutSp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getLogoutBoolean(Context context, String key, boolean defaultValue) {
        return getLogoutSp(context).getBoolean(key, defaultValue);
    }

    public static void putLogoutString(Context context, String key, String value) {
        getLogoutSp(context).edit().putString(key, value).apply();
    }

    public static String getLogoutString(Context context, String key, String defaultValue) {
        return getLogoutSp(context).getString(key, defaultValue);
    }

    public static String getLogoutString(Context context, String key) {
        return getLogoutString(context, key, "");
    }

    public static void putLogoutLong(Context context, String key, long value) {
        getLogoutSp(context).edit().putLong(key, value).apply();
    }

    public static long getLogoutLong(Context context, String key, long defaultValue) {
        return getLogoutSp(context).getLong(key, defaultValue);
    }

    public static long getLogoutLong(Context context, String key) {
        return getLogoutLong(context, key, 0);
    }

    public static void clearLogout(Context context) {
        getLogoutSp(context).edit().clear().apply();
    }

    public static void removeLogout(Context context, String key) {
        getLogoutSp(context).edit().remove(key).apply();
    }
    public static void putLogoutInt(Context context, String key, int value) {
        getLogoutSp(context).edit().putInt(key, value).apply();
    }

    /**
     * This int getter has no default parameter and returns 0 for a missing key.
     */
    public static int getLogoutInt(Context context, String key) {
        return getLogoutSp(context).getInt(key, 0);
    }
}
