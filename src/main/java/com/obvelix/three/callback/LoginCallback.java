package com.obvelix.three.callback;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import org.json.JSONObject;

/**
 *[Login module]
 */

public interface LoginCallback {
    /**
     * cancel login
     * */
    void onCancel(int loginType);

    /**
     * Login Error
     */
    void onException(String message, int errorType, int errorCode);

    /**
     * Google login error
     */
    void onGoogleError(String message);

    /**
     * [Google login return]
     */
    void onGoogleLogin(GoogleSignInAccount account);

    /**
     * Facebook login error
     */
    void onFacebookError(String message);

    /**
     * Google callback after logout
     */
    void onGoogleLogout();

    /**
     * [Facebook login return]
     */
    void onFacebookLogin(JSONObject me);

    /**
     * [Facebook Logout Back]
     */
    void onFacebookLogout();

    /**
     * Reports a failed logout with its result type and message; the successful paths are
     * onGoogleLogout and onFacebookLogout.
     */
    void onLogoutFail(int type, String message);
}
