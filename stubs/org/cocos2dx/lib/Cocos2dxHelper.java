/** Stand-in for the cocos2d-x engine's Cocos2dxHelper: stores values in the engine's shared preferences file. */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {

    private static final String PREFS_NAME = "Cocos2dxPrefsFile";

    public static void setBoolForKey(String key, boolean value) {
        Context context = Cocos2dxActivity.getContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, 0);
        prefs.edit().putBoolean(key, value).apply();
    }
}
