/*
 * Gives Lua access to device and app data and owns the way back into Lua: results are formatted as
 * Lua table strings and posted to the GL thread, where Cocos2dxLuaJavaBridge calls either a
 * function by id or a global by name. init must be given the Cocos2d-x activity before any other
 * method runs, since all of them use appActivity. Functions called by id through
 * callLuaFunctionWithString are released after their one call, while
 * callLuaRetainFunctionWithString keeps them for later calls. Each payload is logged on the GL
 * thread after delivery, unless getBririrex has marked it in noLog.
 */
package com.bririrex.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class LuaHelper {
    /**
     * Version part of the expansion file names; with "1" the main file is "main.1.<package>.obb".
     */
    protected static String EXPANSION_VERSION_CODE = "1";

    protected static Cocos2dxActivity appActivity;
    /**
     * With "/" as separator this is "/Android/obb/", which getSaveFilePath puts between the
     * storage root and the package name.
     */
    public final static String EXP_PATH = File.separator + "Android" + File.separator + "obb" + File.separator;
    /**
     * volatile because getBririrex writes it on the UI thread while log reads it on the GL thread.
     */
    private static volatile String noLog;


    public static void init(Cocos2dxActivity activity) {
        appActivity = activity;
    }

    /**
     * For example main=true, version "1" and package com.x give "main.1.com.x.obb"; main=false
     * gives "patch.1.com.x.obb".
     */
    public static String getExpansionAPKFileName(boolean main, String expVersionCode) {
        return (main ? "main." : "patch.") + expVersionCode + "." + appActivity.getPackageName() + ".obb";
    }

    public static String generateSaveFileName(String fileName) {
        String path = getSaveFilePath() + File.separator + fileName;
        return path;
    }

    /**
     * Builds the external storage root plus "/Android/obb/" plus the package name, e.g.
     * "<root>/Android/obb/com.x".
     */
    public static String getSaveFilePath() {
        String path = Environment.getExternalStorageDirectory().toString() + EXP_PATH + appActivity.getPackageName();
        return path;
    }

    /**
     * params only has to parse as JSON, because its contents are not read; if parsing fails no
     * reply reaches functionId. The reply holds versionCode and the full main and patch paths.
     */
    public static void getExpansionPath(final String params, final int functionId) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    LuaTable table = new LuaTable();
                    table.add("versionCode", EXPANSION_VERSION_CODE);

                    String mainPath = generateSaveFileName(getExpansionAPKFileName(true, EXPANSION_VERSION_CODE));
                    table.add("main", mainPath);

                    String patchPath = generateSaveFileName(getExpansionAPKFileName(false, EXPANSION_VERSION_CODE));
                    table.add("patch", patchPath);

                    LuaHelper.callLuaFunctionWithString(table.toString(), functionId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 载入手机信息
     */
    public static void loadPhoneInfo() {
        // imei and deviceId are both filled from CommonUtil.getDeviceID, so Lua gets the same
        // value under two keys; the table goes to the global setPhoneInfos.
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LuaTable doLuaFunctionTable = new LuaTable();
                doLuaFunctionTable.add("imei", CommonUtil.getDeviceID(appActivity));
                doLuaFunctionTable.add("deviceId", CommonUtil.getDeviceID(appActivity));
                doLuaFunctionTable.add("mac", CommonUtil.getMacID(appActivity));
                doLuaFunctionTable.add("resolution", CommonUtil.getResolution(appActivity));
                doLuaFunctionTable.add("os", "android");
                doLuaFunctionTable.add("osVersion", Build.VERSION.RELEASE);
                doLuaFunctionTable.add("model", Build.MODEL);
                doLuaFunctionTable.add("packageName", appActivity.getPackageName());
                LuaHelper.callLuaGlobalFunctionWithString(doLuaFunctionTable.toString(), "setPhoneInfos");
            }
        });
    }


    /*
     * 和Lua交互的方法，在GL线程中执行
     * */

    public static void callLuaFunctionWithString(final String param, final int functionId) {
        // The release follows the call, so this path suits one-shot Lua callbacks; use
        // callLuaRetainFunctionWithString when Lua expects repeated calls on the same id.
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionId, param);
                Cocos2dxLuaJavaBridge.releaseLuaFunction(functionId);
                LuaHelper.log(param);
            }
        });
    }

    public static void callLuaRetainFunctionWithString(final String param, final int functionId) {
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(functionId, param);
                LuaHelper.log(param);
            }
        });
    }

    /**
     * The global is looked up by name at each call, so there is no id to release.
     */
    public static void callLuaGlobalFunctionWithString(final String param, final String functionName) {
        appActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(functionName, param);
                LuaHelper.log(param);
            }
        });
    }

    /**
     * noLog holds a payload whose log line is skipped once and then resets itself; getBririrex
     * sets it so the signature is not logged, whatever other lines are logged first.
     */
    protected static void log(String param) {
        // Example: with noLog "{signature='ab',}", that exact payload is skipped once and noLog is
        // cleared, so the same string logs normally the next time.
        if (param != null && param.equals(noLog)) {
            noLog = null;
            return;
        }
        if (param != null) {
            Log.d("SDKHelper", param);
        }
    }

    //获取应用进程名
    private static String getAppProcessName() {
        // Finds the running-process entry whose pid matches this process; if none matches the
        // result is "".
        Context context = appActivity.getContext();
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    //获取应用签名
    public static void getBririrex(final String params, final int functionId) {
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    String packageName = getAppProcessName();
                    Context context = appActivity.getContext();
                    PackageManager pm = context.getPackageManager();
                    List<PackageInfo> apps = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
                    Iterator<PackageInfo> iterator = apps.iterator();
                    StringBuilder builder = new StringBuilder();
                    LuaTable table = new LuaTable();
                    while (iterator.hasNext()) {
                        PackageInfo packageInfo = iterator.next();
                        if (packageInfo.packageName.equals(packageName)) {
                            for (Signature signature : packageInfo.signatures) {
                                builder.append(signature.toCharsString());
                            }
                            table.add("signature", builder.toString());
                        }
                    }
                    // Set before the call because the GL-thread task that delivers the payload
                    // also calls log; the two toString calls give equal text, since the table does
                    // not change between them.
                    noLog = table.toString();
                    LuaHelper.callLuaFunctionWithString(table.toString(), functionId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The computed key is discarded; a package that is not found gives no signature and no key.
     */
    public static void CheckSignature(String params) {

        Context context = appActivity.getContext();
        // params is the package name to look up among installed packages.
        byte[] signature = getSign(context, params);
        String result = signature == null ? null : getPublicKey(signature);

    }

    //获取签名
    private static byte[] getSign(Context context, String pkgName) {
        // Returns the bytes of the first signature of the package named pkgName, or null when no
        // installed package has that name.
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> apps = pm.getInstalledPackages(PackageManager.GET_SIGNATURES);
        Iterator<PackageInfo> iterator = apps.iterator();
        StringBuilder builder = new StringBuilder();
        while (iterator.hasNext()) {
            PackageInfo packageInfo = iterator.next();
            if (packageInfo.packageName.equals(pkgName)) {
                for (Signature signature : packageInfo.signatures) {
                    builder.append(signature.toCharsString());
                }
                return packageInfo.signatures[0].toByteArray();
            }
        }
        return null;
    }

    //获取证书公钥
    private static String getPublicKey(byte[] sign) {
        String publickey = null;
        try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(sign));
            publickey = cert.getPublicKey().toString();
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        return publickey;
    }
}
