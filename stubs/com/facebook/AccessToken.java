/**
 * Stand-in for the Facebook SDK's AccessToken: a log-in's token, user id, permissions and expiry.
 * It also keeps the profile the log-in carried, so the Graph "me" request can answer from it.
 */
package com.facebook;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final Date expires;
    private final JSONObject profile;

    public AccessToken(String token, String userId, Set<String> permissions, Date expires,
                       JSONObject profile) {
        this.token = token;
        this.userId = userId;
        this.permissions = permissions == null
                ? Collections.<String>emptySet()
                : Collections.unmodifiableSet(new HashSet<>(permissions));
        this.expires = expires;
        this.profile = profile;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public Date getExpires() {
        return expires;
    }

    public JSONObject getProfile() {
        return profile;
    }

    public boolean isExpired() {
        return expires != null && new Date().after(expires);
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        // Here only a static field holds the token, so it is gone after a restart; the Facebook
        // SDK caches the current token and broadcasts the change.
        currentAccessToken = accessToken;
    }

    public static boolean isCurrentAccessTokenActive() {
        AccessToken current = currentAccessToken;
        return current != null && !current.isExpired();
    }
}
