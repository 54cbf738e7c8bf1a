package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * Stand-in for the Facebook SDK's LoginManager: starts the host's log-in screen and turns its
 * result into the current AccessToken.
 */
public class LoginManager {

    static final int LOGIN_REQUEST_CODE = 64206;
    private static final long SIXTY_DAYS_MS = 60L * 24 * 60 * 60 * 1000;

    private static LoginManager instance;

    private List<String> permissions = new ArrayList<>();

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        this.permissions = permissions == null
                ? new ArrayList<String>()
                : new ArrayList<>(permissions);
        Intent intent = new Intent("com.facebook.login.LOGIN");
        intent.putExtra("permissions", this.permissions.toArray(new String[0]));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void registerCallback(CallbackManager callbackManager,
                                 final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE,
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return handleResult(resultCode, data, callback);
                    }
                });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private boolean handleResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String error = data == null ? null : data.getStringExtra("error");
        if (error != null) {
            callback.onError(new FacebookException(error));
            return true;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            callback.onCancel();
            return true;
        }
        if (resultCode != Activity.RESULT_OK) {
            return false;
        }
        String token = data == null ? null : data.getStringExtra("access_token");
        if (token == null) {
            callback.onError(new FacebookException("the log-in result carries no access_token"));
            return true;
        }
        String profileJson = data.getStringExtra("profile");
        JSONObject profile = null;
        if (profileJson != null) {
            try {
                profile = new JSONObject(profileJson);
            } catch (JSONException e) {
                callback.onError(new FacebookException("the log-in profile is not valid JSON"));
                return true;
            }
        }
        String userId = profile == null ? null : profile.optString("id", null);
        AccessToken accessToken = new AccessToken(token, userId, new HashSet<>(permissions),
                new Date(System.currentTimeMillis() + SIXTY_DAYS_MS), profile);
        AccessToken.setCurrentAccessToken(accessToken);
        callback.onSuccess(new LoginResult(accessToken));
        return true;
    }
}
