/*
 * Bridges a Cocos2d-x Lua game to Android: Lua calls these static methods with a JSON string and a
 * Lua function id, the work is posted to the UI thread, and replies go back as Lua table strings
 * built with LuaTable and delivered through LuaHelper. onCreate must run first, because every
 * other entry point uses the activity and callback it stores. Login, pay and some submitData
 * events are passed unchanged to the registered LuaToSDKCallback, and the public sg* methods send
 * the outcomes to Lua. Pay and exit keep their Lua function ids in static fields so a later reply
 * reaches the caller, while init, login and logout replies go to fixed Lua global names.
 */
package com.bririrex.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class GameSDKProxy {

    public static final String TAG = "GameSDKProxy";

    /**
     * Set by onCreate and null before it, so any method that posts to the UI thread throws
     * NullPointerException if it is called before onCreate.
     */
    private static Activity sAppActivity;

    /**
     * Receives the raw JSON strings forwarded by receiveParam from login, pay and submitData.
     */
    private static LuaToSDKCallback callback;
    public static final int CODE_SUCCESS = 0; //成功码
    public static final int CODE_FAIL = 1; //失败码
    public static final int CODE_CANCEL = 2; //已取消
    public static final int CODE_WAIT = 4; //处理中

    /**
     * Lua function id of the pending exit request, with 0 meaning none; onBackPressed sets it, and
     * the dialog buttons and sgExit put it back to 0 after replying.
     */
    private static int exitCallBackHandler = 0;
    /**
     * Lua function id from the latest pay call, which sgPaySuccess and sgPayFail reply to; a
     * second pay before a result replaces the first id.
     */
    private static int payCallBackHandler = 0;

    /**
     * Implemented by the host; receives JSON strings unchanged from receiveParam.
     */
    public interface LuaToSDKCallback {
        /* Lua 传进来的参数 */
        void receiveParam(String jsonParam);
    }


    /**
     * Encodes the string's bytes in the platform default charset, with NO_WRAP so the result has
     * no line breaks; for example "abc" gives "YWJj".
     */
    public static String getBase64(String str) {

        byte[] b = str.getBytes();
        String s = new String(Base64.encode(b, Base64.NO_WRAP));
        return s;
    }

    /**
     * Besides storing the activity and callback, writes two Cocos2d-x preferences the Lua side can
     * read: the back key exits the game, and the account center is off.
     */
    public static void onCreate(Activity activity, LuaToSDKCallback callback) {
        sAppActivity = activity;

        /* Init the callback */
        GameSDKProxy.callback = callback;

        // 手机返回键 退出游戏
        Cocos2dxHelper.setBoolForKey("support_back", true);
        // 不支持运营商切换账号 取消帐号中心
        Cocos2dxHelper.setBoolForKey("support_account_center", false);
    }

    /**
     * The outcome depends only on whether params parses as JSON, since the parsed object is not
     * read; functionId is not used, and the reply goes to the global onInitResult.
     */
    public static void initSDK(final String params, final int functionId) {
        sAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d("init", "init");
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    Log.d("init", "init succeed");
                    GameSDKProxy.sgInitSuccess();
                } catch (JSONException e) {
                    e.printStackTrace();
                    GameSDKProxy.sgInitFail();
                }
            }
        });

    }

    /**
     * Passes params unchanged to the host callback on the UI thread; the login outcome reaches Lua
     * later through sgLoginSuccess or sgLoginFail.
     */
    public static void login(final String params, final int functionId) {
        Log.d(TAG, "login param: " + params);
        sAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                receiveParam(params, functionId);
            }
        });
    }

    public static void showAccountCenter(String params, final int functionId) {
    }

    /**
     * Reports success to the global onLogoutResult straight away; nothing else is done on logout.
     */
    public static void logout(String params, final int functionId) {
        sAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sgLogout();
            }
        });

    }

    /**
     * The id is stored before the UI-thread post, so sgPayFail in the catch block can already
     * reach it; invalid JSON fails at once, valid JSON goes to the host callback.
     */
    public static void pay(final String params, final int functionId) {
        /* 接收支付回调方法*/
        payCallBackHandler = functionId;
        sAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    receiveParam(params, functionId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    sgPayFail();
                }

            }
        });
    }

    /**
     * Shows a confirm dialog; Cancel replies with CODE_FAIL and Confirm with CODE_SUCCESS, each to
     * the captured functionId, which callLuaFunctionWithString releases after the call.
     */
    public static void onBackPressed(String param, final int functionId) {
        /* 接收游戏退出回调方法*/
        exitCallBackHandler = functionId;
        sAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder alert = new AlertDialog.Builder(sAppActivity);
                alert.setTitle("提示");
                alert.setMessage("确定是否退出游戏？");
                alert.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel 取消游戏退出
                        LuaTable exitCallBackTable = new LuaTable();
                        exitCallBackTable.add("code", CODE_FAIL);
                        exitCallBackTable.add("msg", "取消退出游戏");
                        LuaHelper.callLuaFunctionWithString(exitCallBackTable.toString(), functionId);
                        // Back to 0 so that a later sgExit returns early rather than calling the
                        // id already released.
                        exitCallBackHandler = 0;
                    }
                });
                alert.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Confirm 确认游戏退出
                        LuaTable exitCallBackTable = new LuaTable();
                        exitCallBackTable.add("code", CODE_SUCCESS);
                        exitCallBackTable.add("msg", "Android退出游戏");
                        LuaHelper.callLuaFunctionWithString(exitCallBackTable.toString(), functionId);
                        exitCallBackHandler = 0;
                    }
                });
                alert.create().show();
            }
        });
    }

    /**
     * Only stateTag 3 and 14 act, forwarding the whole params string to the host callback; a
     * missing stateTag stays -1 and reaches the default no-op, and invalid JSON is only logged.
     * For example {"stateTag":14,"vip":3} is passed on as is, while stateTag 5 does nothing.
     */
    public static void submitData(final String params) {

        Log.d("submitData111",params);
        sAppActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(params);
                    int infoType = -1;
                    if (jsonObject.has("stateTag")) {
                        infoType = jsonObject.getInt("stateTag");
                        Log.d("submitData22", infoType+"");
                    }
                    Log.d("submitData", params);

                    switch (infoType) {
                        case 0: {
                            break;
                        }
                        case 1: {
                            break;
                        }
                        case 2: {
                            break;
                        }
                        case 3: {
                            //升级
                            Log.d("LEVEL_UP_TAG",params);
                            // The -10 and -11 ids mark the event kind, but receiveParam does not
                            // use its functionId.
                            GameSDKProxy.receiveParam(params,-10);
                            break;
                        }
                        case 5: {

                            break;
                        }
                        case 6: {
                            break;
                        }
                        case 14: {
                            //VIP等级提升
                            Log.d("vip level",params );
                            GameSDKProxy.receiveParam(params,-11);
                            break;
                        }
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * With one string and one number in the table the text is fixed, e.g.
     * "{msg='初始化成功',code=0.0,}", because LuaTable writes strings before numbers and stores ints as
     * floats.
     */
    public static void sgInitSuccess() {
        LuaTable initTable = new LuaTable();
        initTable.add("code", CODE_SUCCESS);
        initTable.add("msg", "初始化成功");
        Log.d(TAG, "initSDK : " + CODE_SUCCESS);
        LuaHelper.callLuaGlobalFunctionWithString(initTable.toString(), "onInitResult");
    }

    public static void sgInitFail() {
        LuaTable initTable = new LuaTable();
        initTable.add("code", CODE_FAIL);
        initTable.add("msg", "初始化失败");
        LuaHelper.callLuaGlobalFunctionWithString(initTable.toString(), "onInitResult");
    }

    /**
     * userId and account carry the same value; type is stored as a number, so type 2 reaches Lua
     * as type=2.0.
     */
    public static void sgLoginSuccess(String result,int type) {
        Log.d(TAG, "really uid:" + result);
        LuaTable loginTable = new LuaTable();
        loginTable.add("code", CODE_SUCCESS);
        loginTable.add("msg", "登录成功");
        loginTable.add("userId", result);
        loginTable.add("account", result);//和 UID一样的值
        loginTable.add("type",type);

        LuaHelper.callLuaGlobalFunctionWithString(loginTable.toString(), "onLoginResult");
    }

    public static void sgLoginFail() {
        LuaTable loginFailTable = new LuaTable();
        loginFailTable.add("code", CODE_FAIL);
        loginFailTable.add("msg", "登录失败");
        LuaHelper.callLuaGlobalFunctionWithString(loginFailTable.toString(), "onLoginResult");
    }

    /**
     * Replies to the id saved by pay and then clears it to 0.
     */
    public static void sgPaySuccess() {
        LuaTable paySuccessTable = new LuaTable();
        paySuccessTable.add("code", CODE_SUCCESS);
        paySuccessTable.add("msg", "支付成功");
        LuaHelper.callLuaFunctionWithString(paySuccessTable.toString(), payCallBackHandler);
        payCallBackHandler = 0;
    }

    public static void sgPayFail() {
        LuaTable payFailTable = new LuaTable();
        payFailTable.add("code", CODE_FAIL);
        payFailTable.add("msg", "支付失败");
        LuaHelper.callLuaFunctionWithString(payFailTable.toString(), payCallBackHandler);
    }

    /**
     * Reports code CODE_SUCCESS in every case to the global onLogoutResult.
     */
    public static void sgLogout() {
        LuaTable logoutTable = new LuaTable();
        logoutTable.add("code", CODE_SUCCESS);
        logoutTable.add("msg", "游戏完全退出");
        LuaHelper.callLuaGlobalFunctionWithString(logoutTable.toString(), "onLogoutResult");
    }

    /*
     * 第三方退出游戏时回调 lua 的退出方法
     * */
    public static void sgExit() {
        // 0: no exit is pending, or a dialog button has already answered and released the id.
        if (exitCallBackHandler == 0) return;
        LuaTable exitTable = new LuaTable();
        exitTable.add("code", CODE_SUCCESS);
        exitTable.add("msg", "第三方退出游戏");
        LuaHelper.callLuaFunctionWithString(exitTable.toString(), exitCallBackHandler);
        exitCallBackHandler = 0;
    }

    /**
     * The Activity lifecycle hooks from here on have empty bodies, so calling them has no effect.
     */
    public static void onActivityResult(Activity instance, int requestCode, int resultCode, Intent data) {
    }

    public static void onNewIntent(Intent intent) {
    }

    public static void onRequestPermissionsResult(int i, String[] strings, int[] ints) {
    }

    public static void onPause(Activity instance) {
    }

    public static void onResume(Activity instance) {
    }

    public static void onStop(Activity instance) {
    }

    public static void onStart(Activity instance) {
    }

    public static void onRestart(Activity instance) {
    }

    public static void onSaveInstanceState(Bundle param) {
    }

    public static void onDestroy(Activity activity) {
    }

    /**
     * functionId is not used here; the callback must have been set by onCreate, and the log line
     * is written only after the callback returns.
     */
    public static void receiveParam(String params, int functionId) {
        /*  接收Lua传来的参数 */
        callback.receiveParam(params);
        Log.d("receive", params);
    }

    private static void tip(String msg) {
    }

    private static void realName() {
    }
}
