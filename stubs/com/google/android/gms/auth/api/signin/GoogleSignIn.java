/** Stand-in for Google Sign-In's GoogleSignIn: makes clients and reads the account from the sign-in screen's result. */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

import org.json.JSONException;

public class GoogleSignIn {

    private static final String EXTRA_ACCOUNT = "googleSignInAccount";
    private static final int SIGN_IN_CANCELLED = 12501;
    private static final int SIGN_IN_FAILED = 12500;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String accountJson = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (accountJson == null) {
            return Task.forException(new ApiException(SIGN_IN_CANCELLED));
        }
        try {
            return Task.forResult(new GoogleSignInAccount(accountJson));
        } catch (JSONException e) {
            return Task.forException(new ApiException(SIGN_IN_FAILED));
        }
    }
}
