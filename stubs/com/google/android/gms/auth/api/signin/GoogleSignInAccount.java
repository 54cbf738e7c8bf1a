/** Stand-in for Google Sign-In's GoogleSignInAccount: a signed-in account, read from its JSON. */
package com.google.android.gms.auth.api.signin;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleSignInAccount {

    private final JSONObject json;

    GoogleSignInAccount(String accountJson) throws JSONException {
        this.json = new JSONObject(accountJson);
    }

    public String getId() {
        return field("id");
    }

    public String getEmail() {
        return field("email");
    }

    public String getServerAuthCode() {
        return field("serverAuthCode");
    }

    /** The account as its JSON string. */
    public String zac() {
        return json.toString();
    }

    private String field(String name) {
        if (!json.has(name) || json.isNull(name)) {
            return null;
        }
        return json.optString(name);
    }
}
