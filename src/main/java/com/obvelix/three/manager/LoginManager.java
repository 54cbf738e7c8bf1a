/*
 * Wraps Google Sign-In and the Facebook login SDK behind one object that reports outcomes through
 * a single LoginCallback. The constructor builds the Google client once. loginByGoogle only opens
 * the sign-in screen, so the hosting activity must pass the resulting Task to handleSignInResult.
 * Facebook login registers its handler on the caller's CallbackManager, which must receive the
 * activity results. A granted token then triggers a profile Graph request whose JSON goes to the
 * callback. The logout methods report success or a failure code through the same callback.
 */
package com.obvelix.three.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.obvelix.three.R;
import com.obvelix.three.callback.LoginCallback;
import com.obvelix.three.utils.HttpUtil;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 用于社交登陆模块，管理google和facebook登陆登出
 */
public class LoginManager {

    /**
     * Used to launch the Google sign-in screen, to start the Facebook login, to read localized
     * strings, and to scope the sign-out listener.
     */
    private Activity activity; //上下文
    private LoginCallback callback; //回调
    /**
     * Built once in the constructor with the email scope and shared by loginByGoogle and
     * googleSignOut, so both work on the same account session.
     */
    private GoogleSignInClient client; //google登入客户端

    /**
     * 构造函数
     *
     * @param activity 上下文
     * @param callback 回调
     */
    public LoginManager(Activity activity, LoginCallback callback) {

        //构造函数里初始化必要数据
        this.activity = activity;
        this.callback = callback;
        // DEFAULT_SIGN_IN plus requestEmail makes the returned GoogleSignInAccount carry the
        // user's email address.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();
        client = GoogleSignIn.getClient(activity, gso);
    }

    /**
     * 使用facebook登陆
     *
     * @param callbackManager 登陆回调
     */
    public void loginByFacebook(CallbackManager callbackManager) {
        // Only a present, non-expired token counts as logged in. An expired token is left as it is
        // and the login flow starts anyway.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (isLoggedIn) {
            //如果用户还登陆着，那之前的登陆登出
            com.facebook.login.LoginManager.getInstance().logOut();
        }
        //要取得的基本信息：邮箱和资料
        List<String> permissionNeeds = Arrays.asList("email", "public_profile");
        //请求facebook登陆
        com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(activity, permissionNeeds);
        //注册facebook登陆的回调
        com.facebook.login.LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            // A granted token does not end the login. The profile still has to be fetched, and
            // only the Graph response in getLoginInfo reaches onFacebookLogin.
            @Override
            public void onSuccess(LoginResult loginResult) {
                getLoginInfo(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                // A cancel is reported with the same code 9 that the error paths use.
                if (callback != null) callback.onCancel(9);
            }

            @Override
            public void onError(FacebookException exception) {
                // An error is dropped silently when there is no callback or no exception object.
                if (callback == null || exception == null) return;
                // The raw exception text goes to onException for logging, while onFacebookError
                // gets the display message built by HttpUtil.
                callback.onException(exception.toString(), 9, 211);
                callback.onFacebookError(HttpUtil.getErrorMsg(exception));
            }
        });
    }

    /**
     * 注销facebook登陆
     */
    public void facebookLogout() {
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        // The same validity rule as in loginByFacebook: an expired token is treated as not logged
        // in.
        boolean isLoggedIn = accessToken != null && !accessToken.isExpired();
        if (isLoggedIn) {
            com.facebook.login.LoginManager.getInstance().logOut();
            // onFacebookLogout fires right after logOut returns, with no network round trip to
            // wait for.
            if (callback != null) callback.onFacebookLogout();
            return;
        }
        //用户没有登陆却登出了
        if (callback != null) callback.onLogoutFail(5, activity.getString(R.string.not_logged_in));
    }

    /**
     * 使用google登陆
     *
     * @param type startActivityForResult使用的请求码
     */
    public void loginByGoogle(int type) {
        // The result comes back to the activity's onActivityResult under request code type. The
        // activity must turn it into a Task and pass it to handleSignInResult; nothing here
        // listens for it.
        Intent signInIntent = client.getSignInIntent();
        activity.startActivityForResult(signInIntent, type);
    }

    /**
     * 退出google账号
     */
    public void googleSignOut() {
        // The listener is bound to the activity, so it is dropped when that activity stops. A
        // failed task without an exception reports nothing.
        client.signOut().addOnCompleteListener(activity, task -> {
            if (callback == null) return;
            if (task.isSuccessful()) {
                callback.onGoogleLogout();
                return;
            }
            //退出异常上传错误日志
            if (task.getException() != null) {
                // The logout failure is reported twice: as raw text with codes 4 and 213 for
                // logging, and as a display message with code 4.
                callback.onException(task.getException().toString(), 4, 213);
                callback.onLogoutFail(4, HttpUtil.getErrorMsg(task.getException()));
            }

        });
    }

    /**
     * 使用facebook登陆时，获取用户信息
     *
     * @param accessToken 登陆成功获取的accessToken
     */
    private void getLoginInfo(AccessToken accessToken) {
        // The response handler gets the user JSON, or null when the request failed or returned
        // nothing.
        GraphRequest request = GraphRequest.newMeRequest(accessToken, (object, response) -> {
            if (object != null) {
                String id = object.optString("id");
                String name = object.optString("name");
                String gender = object.optString("gender");
                String email = object.optString("email");
                JSONObject pObj = object.optJSONObject("picture");
                JSONObject dataObj = pObj.optJSONObject("data");
                String url = dataObj.optString("url");
                String locale = object.optString("locale");
                // The whole profile object is passed on, so the receiver reads the fields it needs
                // itself.
                if (callback != null) callback.onFacebookLogin(object);
            } else if (callback != null) {
                // The profile request failed or answered nothing: the log-in ends as an error.
                callback.onException(String.valueOf(response), 9, 211);
                callback.onFacebookError(HttpUtil.getErrorMsg(null));
            }
        });
        // The fields parameter decides which profile keys the Graph API returns. A key left out of
        // this list will be missing from the object given to onFacebookLogin.
        Bundle parameters = new Bundle();
        parameters.putString(
                "fields",
                "id,name,link,gender,birthday,email,picture,locale,updated_time,timezone,age_range," +
                        "first_name,last_name");
        request.setParameters(parameters);
        // Runs asynchronously, so loginByFacebook's success handler returns before any profile
        // data exists.
        request.executeAsync();
    }

    /**
     * google登陆成功后获取账号信息
     *
     * @param task 异步任务，里面包含账号信息
     */
    public void handleSignInResult(Task<GoogleSignInAccount> task) {
        try {
            // getResult rethrows a failed sign-in as ApiException, which sends every failure into
            // the catch block.
            GoogleSignInAccount acct = task.getResult(ApiException.class);
            callback.onGoogleLogin(acct);
        } catch (ApiException e) {
            // A failure whose message contains 12501 is reported as a cancel with code 8 instead
            // of an error.
            if (e.getMessage().contains("12501")) {
                callback.onCancel(8);
                return;
            }
            //登入失败上传错误日志
            callback.onException(e.toString(), 8, 212);
            callback.onGoogleError(HttpUtil.getErrorMsg(e));
        }
    }
}
