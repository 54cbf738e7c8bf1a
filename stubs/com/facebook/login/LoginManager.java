/**
 * Stand-in for the Facebook SDK's LoginManager: starts the host's log-in screen, whose OK result
 * carries "access_token" and the user's "profile" JSON, and makes that the current AccessToken.
 * The screen grants every permission asked for, read or publish.
 */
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
        this.permissions = new ArrayList<>(permissions);
        Intent intent = new Intent("com.facebook.login.LOGIN");
        intent.putExtra("permissions", this.permissions.toArray(new String[0]));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    /**
     * No check is made here, whereas the Facebook SDK throws a FacebookException when a read
     * permission is passed to a publish log-in.
     */
    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logInWithReadPermissions(activity, permissions);
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE, callback, this::logIn);
    }

    public void logOut() {
        // Only the token is cleared here; the Facebook SDK also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }

    private LoginResult logIn(Intent data) {
        String token = data == null ? null : data.getStringExtra("access_token");
        if (token == null) {
            throw new FacebookException("the log-in result carries no access_token");
        }
        JSONObject profile = null;
        try {
            profile = new JSONObject(data.getStringExtra("profile"));
        } catch (JSONException | NullPointerException e) {
            // No profile: the Graph "me" request for this token answers nothing, as when it fails.
        }
        AccessToken accessToken = new AccessToken(token, profile == null ? null : profile.optString("id"), new HashSet<>(permissions),
                new Date(System.currentTimeMillis() + SIXTY_DAYS_MS), profile);
        AccessToken.setCurrentAccessToken(accessToken);
        return new LoginResult(accessToken);
    }
}
