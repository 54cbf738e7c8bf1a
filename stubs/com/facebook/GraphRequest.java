/**
 * Stand-in for the Facebook SDK's GraphRequest: the "me" request, answered on the main thread
 * from the profile the token's log-in carried.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public Bundle getParameters() {
        return parameters;
    }

    /**
     * Returns nothing, whereas the Facebook SDK returns the GraphRequestAsyncTask it started.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject object = answer();
                if (callback != null) {
                    // With no profile, the callback gets a null object and a response with no
                    // error; the Facebook SDK's response would carry a FacebookRequestError.
                    callback.onCompleted(object, new GraphResponse(object));
                }
            }
        });
    }

    /** The token's profile, cut down to the requested fields; null when there is no profile. */
    private JSONObject answer() {
        JSONObject profile = accessToken == null ? null : accessToken.getProfile();
        if (profile == null) {
            return null;
        }
        String fields = parameters == null ? null : parameters.getString("fields");
        List<String> names = new ArrayList<>();
        if (fields == null) {
            Iterator<String> keys = profile.keys();
            while (keys.hasNext()) {
                names.add(keys.next());
            }
        } else {
            for (String field : fields.split(",")) {
                String name = baseName(field);
                if (profile.has(name) && !names.contains(name)) {
                    names.add(name);
                }
            }
        }
        try {
            return new JSONObject(profile, names.toArray(new String[0]));
        } catch (JSONException e) {
            return null;
        }
    }

    /** "picture.type(large)" or "picture{url}" name the whole "picture" field. */
    private static String baseName(String field) {
        String name = field.trim();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == '.' || c == '{' || c == '(') {
                return name.substring(0, i);
            }
        }
        return name;
    }
}
