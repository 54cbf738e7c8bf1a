/** Stand-in for Firebase's FirebaseAnalytics: each event is written to the log. */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /**
     * Nothing is sent to Firebase and no event name or parameter limit is checked, unlike Firebase
     * Analytics.
     */
    public void logEvent(String name, Bundle params) {
        Log.d(TAG, "logEvent " + name + " " + params);
    }

    public static class Param {
        public static final String METHOD = "method";
        public static final String CHARACTER = "character";
        public static final String LEVEL = "level";
        public static final String SCORE = "score";
        public static final String ITEM_NAME = "item_name";
        public static final String VALUE = "value";
        public static final String VIRTUAL_CURRENCY_NAME = "virtual_currency_name";
    }

    public static class Event {
        public static final String SIGN_UP = "sign_up";
        public static final String POST_SCORE = "post_score";
        public static final String LEVEL_UP = "level_up";
    }
}
